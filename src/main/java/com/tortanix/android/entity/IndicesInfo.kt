/*
 * Holds one market index's value, change, percent change, open, high and low as Doubles, plus a
 * page number string.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class IndicesInfo(
    @SerializedName("ClosePrice")
    val sIndexName: String,
    val nIndexValue: Double,
    val nIndexChange: Double,
    val nIndexPercentChange: Double,
    val nIndexOpen: Double,
    val nIndexHigh: Double,
    val nIndexLow: Double,
    val pageNo: String
)
