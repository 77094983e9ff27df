/*
 * Stores one release entry with its actual, forecast and previous values, all as strings.
 */
package com.tortanix.android.entity

data class HistoryData(
val releaseData: String,
val nEventActual: String,
val nEventForecast: String,
val nEventPrevious: String
)
