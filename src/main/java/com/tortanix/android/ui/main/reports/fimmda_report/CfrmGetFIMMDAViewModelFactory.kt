/*
 * Builds CfrmGetFIMMDAViewModel instances around the one repository it holds, and its companion
 * object passes this constructor to SingletonHolderSingleArg.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class CfrmGetFIMMDAViewModelFactory(private val repo: CfrmGetFIMMDARepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns a CfrmGetFIMMDAViewModel whatever modelClass asks for, which is why the
        // unchecked cast warning is suppressed.
        return CfrmGetFIMMDAViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<CfrmGetFIMMDAViewModelFactory, CfrmGetFIMMDARepository>(::CfrmGetFIMMDAViewModelFactory)

}
