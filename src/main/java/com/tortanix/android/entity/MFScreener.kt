/*
 * Holds one mutual fund screener row: an Int page number, then the fund's codes, category, latest
 * NAV and per-period figures, all as Strings.
 */
package com.tortanix.android.entity

data class MFScreener(
    val pageNo: Int,
    val mutualFund: String,
    val fundName: String,
    val aMFICode: String,
    val latestNav: String,
    val oneweek: String,
    val oneMonth: String,
    val threeMonth: String,
    val sixMonth: String,
    val year: String,
    val schemeCode: String,
    val schemeCategory: String,
    val schemeType: String
)
