/*
 * Holds one ranking row: NAV, change and buy figures are doubles, while sellPrice and count stay
 * strings.
 */
package com.tortanix.android.entity

data class MfrankingResponse(
    val schemeName: String,
    val count: String,
    val currentNAV: Double,
    val percentChange: Double,
    val netChange: Double,
    val buyPrice: Double,
    val sellPrice: String,
    val lastTradedDate: String
)
