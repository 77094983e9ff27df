/*
 * Holds a date with its buysell, niftyValue and perchange values as strings.
 */
package com.tortanix.android.entity

data class PresentDatedata(
    val date: String,
    val buysell: String,
    val niftyValue: String,
    val perchange: String
)
