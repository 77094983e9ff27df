/*
 * Supplies ViewModelProviders with MutualFundListViewModel instances bound to one repository;
 * create ignores modelClass and always builds that type, with an unchecked cast to T.
 */
package com.tortanix.android.ui.main.mutual_fund

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class MutualFundListViewModelFactory(private val mutualFund: MutualFundListRepository)
    : ViewModelProvider.Factory {

    companion object : SingletonHolderSingleArg<MutualFundListViewModelFactory, MutualFundListRepository>(::MutualFundListViewModelFactory)

    override fun <T : ViewModel?> create(modelClass: Class<T>) = MutualFundListViewModel(mutualFund) as T
}
