/*
 * Factory that creates a PivotViewModel around the repository it was given, for whatever class is
 * requested.
 */
package com.tortanix.android.ui.main.pivot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

internal class PivotViewModelFactory(private val pivot: PivotRepository) : ViewModelProvider.Factory {
    companion object : SingletonHolderSingleArg<PivotViewModelFactory, PivotRepository>(::PivotViewModelFactory)

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        /**
         * The cast is unchecked, so asking for any other ViewModel class still returns a
         * PivotViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        return PivotViewModel(pivot) as T
    }
}
