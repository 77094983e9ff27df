/*
 * Creates PortfolioViewModel instances around one PortfolioRepository. The companion object
 * extends SingletonHolderSingleArg with this class's constructor reference.
 */
package com.tortanix.android.ui.main.portfolio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class PortfolioViewModelFactory
(private val portfolio: PortfolioRepository) :
    ViewModelProvider.Factory {

    companion object : SingletonHolderSingleArg<PortfolioViewModelFactory, PortfolioRepository>(
        ::PortfolioViewModelFactory
    )

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        /**
         * Returns a PortfolioViewModel whatever modelClass is requested, with an unchecked cast to
         * T.
         */
        return PortfolioViewModel(portfolio) as T
    }
}
