/*
 * Builds FinancialViewModel instances around a single FinancialRepository for ViewModelProviders.
 */
package com.tortanix.android.ui.main.corporateFundamental.financial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class FinancialViewModelFactory(private val financial: FinancialRepository) :
    ViewModelProvider.Factory {
    /**
     * modelClass is ignored, and every call returns a new FinancialViewModel cast to T, so this
     * factory suits only that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FinancialViewModel(financial) as T
    }

    companion object :
        SingletonHolderSingleArg<FinancialViewModelFactory, FinancialRepository>(::FinancialViewModelFactory)


}
