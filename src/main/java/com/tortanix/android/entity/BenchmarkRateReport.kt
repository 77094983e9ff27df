/*
 * Carries one benchmark rate report row as an immutable value with generated equality and copy.
 */
package com.tortanix.android.entity

/**
 * Every field is a String, including dates, bids, offers and yields, so callers must parse them.
 */
data class BenchmarkRateReport(
    val pageNo: String,
    val strSymbolDes : String,
    val nReportDate : String,
    val nPeriodMths : String,
    val nSpotToDate : String,
    val nDlrRsPaiseBid : String,
    val nDlrRsPaiseOffer : String,
    val nSDAnnPercentBid : String,
    val nSDAnnPercentOffer : String,
    val nImpRsIntRtBid : String,
    val nImpRsIntRtOffer : String,
    val nCouponRate : String,
    val nLastTradedYield : String,
    val sRemarks : String,
    val nResidualDaysToMaturity : String,
    val price : String
)
