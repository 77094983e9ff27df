/*
 * Pairs a news caption with its serial number and page number, all as strings.
 */
package com.tortanix.android.entity

data class News(
    val sCaption: String,
    val pageNo: String,
    val nSerialNo : String
)
