/*
 * One scan row; price and perchange are Doubles, while pageNo stays a String.
 */
package com.tortanix.android.entity

data class ScansResponse(
        val symbol: String,
        val price: Double,
        val perchange: Double,
        val pageNo: String
)
