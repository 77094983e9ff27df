/*
 * Groups a date list, chart values and chart dates with a code and a start and end date, all kept
 * as text.
 */
package com.tortanix.android.entity

data class FinancialResponse(
val dateList: ArrayList<DateList>,
val chartValueList: ArrayList<ChartValueList>,
val chartDateArrayList: ArrayList<ChartDateList>, val ftCode: String,
val startDate: String,
val endDate: String
)
