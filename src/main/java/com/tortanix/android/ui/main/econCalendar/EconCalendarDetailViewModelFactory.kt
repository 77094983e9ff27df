/*
 * Supplies ViewModelProvider with an EconDetailViewModel built on the given repository. The
 * companion hands the constructor to SingletonHolderSingleArg.
 */
package com.tortanix.android.ui.main.econCalendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

class EconCalendarDetailViewModelFactory(private val econ: EconCalendarRepository) :
    ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always builds EconDetailViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return EconDetailViewModel(econ) as T
    }

    companion object : SingletonHolderSingleArg<EconCalendarDetailViewModelFactory, EconCalendarRepository>(
        ::EconCalendarDetailViewModelFactory
    )
}
