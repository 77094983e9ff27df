/*
 * Immutable record of four String fields, compared and hashed by value.
 */
package com.tortanix.android.entity

data class FiiCash(val date: String, val buySell: String, val nifty: String, val percentCng: String)
