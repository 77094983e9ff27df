/*
 * Builds an EconCalendarViewModel with the given repository whatever ViewModel class is requested,
 * so the cast holds only for that class.
 */
package com.tortanix.android.ui.main.econCalendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EconCalendarViewModelFactory(
    private val econ: EconCalendarRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        EconCalendarViewModel(econ) as T
}
