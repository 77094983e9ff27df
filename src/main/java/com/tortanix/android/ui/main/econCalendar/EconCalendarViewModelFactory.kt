package com.tortanix.android.ui.main.econCalendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class EconCalendarViewModelFactory(
    private val econ: EconCalendarRepository
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and an EconCalendarViewModel is always returned, so the cast is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        EconCalendarViewModel(econ) as T

    /**
     * Supplies getInstance(econ), which EconCalendarViewModel.instance uses to build the factory.
     */
    companion object : SingletonHolderSingleArg<EconCalendarViewModelFactory, EconCalendarRepository>(
        ::EconCalendarViewModelFactory
    )
}
