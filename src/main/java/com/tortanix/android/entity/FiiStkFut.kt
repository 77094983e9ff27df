/*
 * Immutable String record; copy() returns a new instance with the chosen fields replaced.
 */
package com.tortanix.android.entity

data class FiiStkFut(val date: String, val buySell: String, val nifty: String, val percentCng: String)
