package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class MutualFundRankingViewModelFactory(private val mfranking: MutualFundRankingRepository): ViewModelProvider.Factory {

    /**
     * Shared factory instance. create() ignores modelClass and always returns a
     * MutualFundRankingViewModel over this one repository, through an unchecked cast.
     */
    companion object: SingletonHolderSingleArg<MutualFundRankingViewModelFactory, MutualFundRankingRepository>(::MutualFundRankingViewModelFactory)

    /**
     * Creates a new instance of the given `Class`.
     *
     * @param modelClass a `Class` whose instance is requested
     * @return a newly created ViewModel
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = MutualFundRankingViewModel(mfranking) as T
}
