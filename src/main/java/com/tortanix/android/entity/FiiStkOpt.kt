/*
 * Holds one dated row of four text values, with no parsing or checks.
 */
package com.tortanix.android.entity

data class FiiStkOpt(
val date: String,
val buySell: String,
val nifty: String,
val percentCng: String
)
