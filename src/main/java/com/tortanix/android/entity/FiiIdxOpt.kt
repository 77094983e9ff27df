/*
 * Immutable String record; its component functions allow destructuring in declared field order.
 */
package com.tortanix.android.entity

data class FiiIdxOpt(val date: String, val buySell: String, val nifty: String, val percentCng: String)
