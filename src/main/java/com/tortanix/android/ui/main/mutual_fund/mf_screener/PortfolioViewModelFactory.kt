/*
 * Builds PortfolioViewModel instances around one repository for ViewModelProviders. The companion
 * exposes a shared holder keyed by that repository.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

class PortfolioViewModelFactory(private val screener: ScreenerRepository)
    : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored, so this factory returns a PortfolioViewModel whatever class was
        // requested.
        return PortfolioViewModel(screener) as T
    }

    companion object : SingletonHolderSingleArg<PortfolioViewModelFactory, ScreenerRepository>(::PortfolioViewModelFactory)
}
