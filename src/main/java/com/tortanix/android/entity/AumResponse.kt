/*
 * Immutable record of one AUM row, tied to a scheme, month and page.
 */
package com.tortanix.android.entity

/**
 * The id and pageNo fields are strings rather than numbers. The four Double totals come as average
 * and grand pairs.
 */
data class AumResponse(val id: String,
                       val pageNo: String,
                       val schemeName: String,
                       val aumMonth: String,
                       val avgexFundofFunds: Double,
                       val avgFundofFunds: Double,
                       val grandexFundofFunds: Double,
                       val grandFundofFunds: Double)
