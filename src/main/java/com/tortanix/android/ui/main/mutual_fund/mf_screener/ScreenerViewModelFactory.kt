/*
 * Builds ScreenerViewModel objects for ViewModelProviders from the one ScreenerRepository this
 * factory holds.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class ScreenerViewModelFactory(private val screener: ScreenerRepository) :
                        ViewModelProvider.Factory {
    /**
     * Supplies getInstance(repository); ScreenerViewModel.instance uses the constructor.
     */
    companion object : SingletonHolderSingleArg<ScreenerViewModelFactory, ScreenerRepository>(::ScreenerViewModelFactory)

    /**
     * Ignores modelClass and returns a ScreenerViewModel cast to T for any requested class.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ScreenerViewModel(screener) as T
    }
}
