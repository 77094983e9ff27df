/*
 * Builds ScanDetailsViewModel instances around one repository for ViewModelProvider; the companion
 * passes the constructor to SingletonHolderSingleArg.
 */
package com.tortanix.android.ui.main.scans

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class ScanDetailsViewModelFactory(private val scans: ScanDetailsRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The modelClass argument is ignored, and the result is cast to T without a check.
        return ScanDetailsViewModel(scans) as T
    }

    companion object : SingletonHolderSingleArg<ScanDetailsViewModelFactory, ScanDetailsRepository>(::ScanDetailsViewModelFactory)
}
