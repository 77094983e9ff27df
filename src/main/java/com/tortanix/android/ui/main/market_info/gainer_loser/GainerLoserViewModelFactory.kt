/*
 * Supplies ViewModelProviders with a GainerLoserViewModel built on the repository it holds; its
 * companion is a SingletonHolderSingleArg over this constructor.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class GainerLoserViewModelFactory(private val gainerLoser: GainerLoserRepository)
    : ViewModelProvider.Factory {

    companion object : SingletonHolderSingleArg<GainerLoserViewModelFactory, GainerLoserRepository>
    (::GainerLoserViewModelFactory)

    /**
     * modelClass is ignored, so every request yields a GainerLoserViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T
            = GainerLoserViewModel(gainerLoser) as T
}
