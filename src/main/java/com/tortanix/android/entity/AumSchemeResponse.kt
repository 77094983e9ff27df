/*
 * Carries the same four scheme totals as AumResponse, without id, page or month.
 */
package com.tortanix.android.entity

data class AumSchemeResponse(
    val schemeName: String,
    val avgexFundofFunds: Double,
    val avgFundofFunds: Double,
    val grandexFundofFunds: Double,
    val grandFundofFunds: Double
)
