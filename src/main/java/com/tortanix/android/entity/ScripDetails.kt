/*
 * Carries one scrip record as an immutable value, with no behaviour of its own.
 */
package com.tortanix.android.entity

/**
 * Codes and IDs are Int, but both expiry dates and the strike price stay String, so any numeric
 * use needs parsing first.
 */
data class ScripDetails(
    val FTCode: Int,
    val secCode: Int,
    val companyName: String,
    val symbol: String,
    val exchangeName: String,
    val sExpiryDate: String,
    val nExpiryDate: String,
    val segmentID: Int,
    val instrumentID: Int,
    val identifierOfUnderLying: Int,
    val nStrikePrice: String,
    val sOptionType: String,
    val sInstrumentName: String,
    val sReserved1: String,
    val sReserved2: String,
    val sReserved3: String,
    val sReserved4: String,
    val sReserved5: String,
    val sKeyOfData: String
)
