/*
 * Carries one row of four String values, compared and copied by value as a data class.
 */
package com.tortanix.android.entity

data class Sebi(val date: String, val buysell: String, val niftyValue: String, val niftyPerChng: String)
