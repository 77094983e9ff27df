/*
 * Same four String fields as FiiCash, but a distinct type, so the two never compare equal.
 */
package com.tortanix.android.entity

data class FiiIdxFut(val date: String, val buySell: String, val nifty: String, val percentCng: String)
