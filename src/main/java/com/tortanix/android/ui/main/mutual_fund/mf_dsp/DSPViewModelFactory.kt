/*
 * Creates DSPViewModel objects bound to a given DSPRepository. create ignores the requested class
 * and always returns a DSPViewModel, using an unchecked cast to T.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class DSPViewModelFactory(
    private val dsp: DSPRepository
) : ViewModelProvider.Factory {
    companion object : SingletonHolderSingleArg<DSPViewModelFactory, DSPRepository>(::DSPViewModelFactory)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DSPViewModel(dsp) as T
    }
}
