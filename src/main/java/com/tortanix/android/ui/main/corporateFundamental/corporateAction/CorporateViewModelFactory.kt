/*
 * Supplies CorporateViewModel instances with a shared CorporateRepository to the
 * ViewModelProvider.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class CorporateViewModelFactory(private val corporate: CorporateRepository) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always builds a CorporateViewModel, so requesting any other class
     * fails only at the caller's cast.
     */
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CorporateViewModel(corporate) as T

    companion object : SingletonHolderSingleArg<CorporateViewModelFactory, CorporateRepository>(::CorporateViewModelFactory)
}
