/*
 * Carries a name with its price and percentage change, all as strings.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the annotated fields from the keys LTP and PercentageChange, while name keeps its own
 * key.
 */
data class GainerLoserInfo(
    @SerializedName("LTP")
    val lTP: String,
    val name: String,
    @SerializedName("PercentageChange")
    val percentageChange: String
)
