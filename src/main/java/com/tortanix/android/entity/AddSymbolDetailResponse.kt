/*
 * Holds one responseData string; as a data class it compares by value.
 */
package com.tortanix.android.entity

data class AddSymbolDetailResponse(
    val responseData: String
)
