/*
 * Immutable dated record of four string fields; equality compares all four.
 */
package com.tortanix.android.entity

data class DiiCash(
    val date: String,
    val buySell: String,
    val nifty: String,
    val percentCng: String
)
