/*
 * Holds one row of scheme figures, each kept as a raw String; nothing here parses or validates
 * them.
 */
package com.tortanix.android.entity

/**
 * As a data class, equals, hashCode and copy cover all 29 properties, so two rows differ if even
 * one rank string differs.
 */
data class DSPResponse(
    val pageNo: String,
    val schemeName: String,
    val aum: String,
    val expenseratio: String,
    val nav: String,
    val oneDay: String,
    val oneDayRank: String,
    val threeDay: String,
    val threeDayRank: String,
    val fiveDay: String,
    val fiveDayRank: String,
    val sevenDay: String,
    val sevenDayRank: String,
    val fifteenDay: String,
    val fifteenDayRank: String,
    val oneMonth: String,
    val oneMonthrank: String,
    val threeMonth: String,
    val threeMonthRank: String,
    val sixMonth: String,
    val sixMonthRank: String,
    val oneYear: String,
    val oneYearRank: String,
    val twoYear: String,
    val twoYearRank: String,
    val threeYear: String,
    val threeYearRank: String,
    val fiveYear: String,
    val fiveYearRank: String
)
