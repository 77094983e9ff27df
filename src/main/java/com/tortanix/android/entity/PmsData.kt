/*
 * Groups eight non-null String values in an immutable data class with value-based equality.
 */
package com.tortanix.android.entity

data class PmsData(
    val marketValue: String,
    val costvalue: String,
    val symbol: String,
    val ltp: String,
    val profitAndLoss: String,
    val instId: String,
    val segId: String,
    val key: String
)
