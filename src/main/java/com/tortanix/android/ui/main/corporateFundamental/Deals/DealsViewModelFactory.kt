/*
 * Provides DealsViewModel instances built around one DealsRepository, with a companion object
 * built from SingletonHolderSingleArg and this class's constructor reference.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class DealsViewModelFactory(private val deals: DealsRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Ignores modelClass and always builds a DealsViewModel, then casts it to the requested
        // type.
        return DealsViewModel(deals) as T
    }
    
    companion object : SingletonHolderSingleArg<DealsViewModelFactory, DealsRepository>(::DealsViewModelFactory)
}
