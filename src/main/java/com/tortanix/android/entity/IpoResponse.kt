/*
 * Holds one IPO entry, with its prices, issue size, dates and percent changes all stored as
 * Strings that callers must convert before doing arithmetic.
 */
package com.tortanix.android.entity

data class IpoResponse(
    val schemename: String,
    val offer_price: String,
    val list_price: String,
    val issue_size: String,
    val ltp: String,
    val list_date: String,
    val ltpPerChg: String,
    val percentChg: String,
    val closeDate: String,
    val catergory: String,
)
