/*
 * Groups a trade name, minimum and maximum prices and a timestamp, all as strings.
 */
package com.tortanix.android.entity

data class SymbolDetailData(
    val tradeName: String,
    val minPrice: String,
    val maxPrice: String,
    val dateTime: String
)
