/*
 * Builds BullionReportViewModal objects around one repository; create ignores modelClass and casts
 * the new view model to T, and the companion object hands the constructor to
 * SingletonHolderSingleArg.
 */
package com.tortanix.android.ui.main.reports.bullionReport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class BullionReportViewModalFactory(private val repo: BullionReportRepository):ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return  BullionReportViewModal(repo)as T
    }

    companion object : SingletonHolderSingleArg<BullionReportViewModalFactory, BullionReportRepository>(::BullionReportViewModalFactory)
}
