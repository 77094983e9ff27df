/*
 * Builds MandiReportViewModel instances around one MandiReportRepository; the companion passes the
 * constructor to SingletonHolderSingleArg to produce factories.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class MandiReportViewModelFactory(private val repo: MandiReportRepository): ViewModelProvider.Factory {

    companion object: SingletonHolderSingleArg<MandiReportViewModelFactory, MandiReportRepository>(
        ::MandiReportViewModelFactory
    )

    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        /**
         * Ignores modelClass and always creates a MandiReportViewModel, cast to the requested
         * type.
         */
        return MandiReportViewModel(repo) as T
    }
}
