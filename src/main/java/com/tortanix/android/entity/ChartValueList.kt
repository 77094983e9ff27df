/*
 * Groups five chart values as strings in fixed positional fields.
 */
package com.tortanix.android.entity

data class ChartValueList(
    val chartValue1: String,
    val chartValue2: String,
    val chartValue3: String,
    val chartValue4: String,
    val chartValue5: String
)
