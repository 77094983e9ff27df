/*
 * Wraps one chart date, held as an unparsed String.
 */
package com.tortanix.android.entity

data class ChartDateList(
    val chartDate: String
)
