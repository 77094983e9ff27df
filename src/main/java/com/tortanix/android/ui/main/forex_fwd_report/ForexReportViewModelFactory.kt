/*
 * Provides ViewModelProvider with a factory that builds a ForexReportViewModel around the given
 * repository. create ignores modelClass and casts, so it only works when a ForexReportViewModel is
 * requested.
 */
package com.tortanix.android.ui.main.forex_fwd_report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg
import com.tortanix.android.ui.main.scans.ForexReportRepository

class  ForexReportViewModelFactory(private val forex: ForexReportRepository
): ViewModelProvider.Factory {

    companion object : SingletonHolderSingleArg<ForexReportViewModelFactory, ForexReportRepository>(::ForexReportViewModelFactory)

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return (ForexReportViewModel(forex)) as T
    }
}
