/*
 * Wraps one yearDate value, kept as a String rather than a parsed date.
 */
package com.tortanix.android.entity

data class HoldersDateList(
    val yearDate: String
)
