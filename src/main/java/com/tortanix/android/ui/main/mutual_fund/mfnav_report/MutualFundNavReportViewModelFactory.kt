/*
 * Builds MutualFundNavReportViewModel instances for ViewModelProviders and hands each one the
 * repository given at construction.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class MutualFundNavReportViewModelFactory(
    private val mfnav: MutualFundNavReportRepository
) : ViewModelProvider.Factory {

    /**
     * Supplies getInstance(repository); MutualFundNavReportViewModel.instance uses the constructor.
     */
    companion object : SingletonHolderSingleArg<MutualFundNavReportViewModelFactory, MutualFundNavReportRepository>(
        ::MutualFundNavReportViewModelFactory
    )

    /**
     * modelClass is ignored. Any requested class gets a MutualFundNavReportViewModel,
     * unchecked-cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) : T = MutualFundNavReportViewModel(mfnav) as T

}
