package com.tortanix.android.entity

import java.util.ArrayList

/*
 * Data class for structuring the data retrieved in the EconCalendar
 * */
data class EconCalendarDetailsInfo(
    val nPriceMultiplier: String,
    val sEventDetails: String,
    val historyData: ArrayList<HistoryData>,
    val eventId: String
)
