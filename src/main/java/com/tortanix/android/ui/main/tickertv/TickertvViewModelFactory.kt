/*
 * Builds a TickertvViewModel around the given TickertvRepository, whatever ViewModel class is
 * requested. The companion object extends SingletonHolderSingleArg, with this constructor as its
 * creator.
 */
package com.tortanix.android.ui.main.tickertv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class TickertvViewModelFactory(
    private val tickerTv: TickertvRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return TickertvViewModel(tickerTv) as T
    }

    companion object :
        SingletonHolderSingleArg<TickertvViewModelFactory, TickertvRepository>(::TickertvViewModelFactory)
}
