/*
 * Holds one instrument's trading figures; every field, the numeric ones and pageNo included, is
 * typed String, so callers must parse numbers themselves.
 */
package com.tortanix.android.entity

data class CfrmGetFIMMDA(
    val sInstrumentShortDescription: String,
    val nLastTradedPrice: String,
    val nTradedVolume: String,
    val nWAY: String,
    val nResidualDaysToMaturity: String,
    val nWeightedAvgPrice: String,
    val nWeightedAvgYield: String,
    val nTradeValue: String,
    val nLastTradeYield: String,
    val pageNo: String
)
