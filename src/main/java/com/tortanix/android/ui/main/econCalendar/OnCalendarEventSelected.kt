/*
 * Callback interface for reacting when a calendar entry is selected.
 */
package com.tortanix.android.ui.main.econCalendar

import com.tortanix.android.entity.EconCalendarInfo

interface OnCalendarEventSelected {

    fun onCalendarEventSelected(data: EconCalendarInfo)
}
