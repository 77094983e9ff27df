package com.tortanix.android.entity

/*
 * Data class for structuring the data retrieved in the EconCalendar
 * */
data class EconCalendarInfo(
    val nEventActual: String,
    val nEventCountryId: String,
    val nEventForecast: String,
    val nEventHeaderId: String,
    val nEventPrevious: String,
    val sEventCountryName: String,
    val sEventDate: String,
    val sEventName: String,
    val pageNo: String
)
