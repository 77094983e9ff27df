/*
 * Describes one scheme with its buy, sell and NAV prices. Gson fills each property from the
 * capitalised JSON key named in its SerializedName annotation.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * Every value, prices and NAV included, stays a String, so callers must parse numbers themselves.
 */
data class SymbolResponse(
    @SerializedName("AMFCode") val aMFCode: String,
    @SerializedName("BuyPrice") val buyPrice: String,
    @SerializedName("CurrentNAV") val currentNAV: String,
    @SerializedName("DateTime") val dateTime: String,
    @SerializedName("SchemeCategory") val schemeCategory: String,
    @SerializedName("SchemeName") val schemeName: String,
    @SerializedName("SchemeType") val schemeType: String,
    @SerializedName("SellPrice") val sellPrice: String
)
