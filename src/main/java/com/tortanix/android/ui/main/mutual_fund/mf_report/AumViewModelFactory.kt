/*
 * ViewModel factory that ignores the requested class and always builds a MutualFundViewModel from
 * the held repository. The companion exposes it through SingletonHolderSingleArg, using the
 * ::AumViewModelFactory constructor.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class AumViewModelFactory(private val mutualFund: MutualFundRepository):
    ViewModelProvider.Factory {


    companion object : SingletonHolderSingleArg<AumViewModelFactory, MutualFundRepository>(::AumViewModelFactory)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = MutualFundViewModel(mutualFund) as T
}
