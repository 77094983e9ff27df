/*
 * Builds BSEViewModel instances around one BSERepository for ViewModelProviders; the companion's
 * getInstance, inherited from SingletonHolderSingleArg, supplies the factory that
 * BSEViewModel.instance uses.
 */
package com.tortanix.android.ui.main.market_info.bse30

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

class BSEViewModelFactory(private val bse: BSERepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return BSEViewModel(bse) as T
    }

    companion object : SingletonHolderSingleArg<BSEViewModelFactory, BSERepository>(::BSEViewModelFactory)
}
