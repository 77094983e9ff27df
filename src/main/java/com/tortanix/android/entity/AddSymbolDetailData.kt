/*
 * Groups the commodity, variety, state and mandi lists with one symbolResponse string.
 */
package com.tortanix.android.entity

data class AddSymbolDetailData(
    val commodity: List<String>,

    val variety: List<String>,

    val state: List<String> ,

    val mandi: List<String> ,

    val symbolResponse: String
)
