/*
 * Holds holding, instruments, net asset and page number values, all as strings.
 */
package com.tortanix.android.entity

data class PortfolioDataResponse(

    val holding: String,
    val instruments: String,
    val netAsset: String,
    val pageNo: String

    ) {
}
