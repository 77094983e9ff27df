/*
 * Holds one mutual fund NAV record parsed from JSON, with every price, timestamp and code kept as
 * an unparsed string.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * Each annotation maps a capitalised JSON key to its property; pageNo has none, so Gson matches it
 * by the field name.
 */
data class MfnavResponse(
    @SerializedName("AMFCode")
    val aMFCode: String,
    @SerializedName("BuyPrice")
    val buyPrice: String,
    @SerializedName("CurrentNAV")
    val currentNAV: String,
    @SerializedName("DateTime")
    val dateTime: String,
    @SerializedName("SchemeCategory")
    val schemeCategory: String,
    @SerializedName("SchemeName")
    val schemeName: String,
    @SerializedName("SchemeType")
    val schemeType: String,
    @SerializedName("SellPrice")
    val sellPrice: String,
    val pageNo: String
)
