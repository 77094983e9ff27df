/*
 * Carries one chart response: a status code, error text, identifying ids and a list of Ticks.
 */
package com.tortanix.android.entity

data class ChartData(
    val chart_response_code: Int,
    val item_count: Int,
    val error_string: String,
    val chart_type: Int,
    val segment_id: Int,
    val instrument_id: Int,
    val stock_key: String,
    val ticks: List<Ticks>
)
