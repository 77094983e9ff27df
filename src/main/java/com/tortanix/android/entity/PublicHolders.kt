/*
 * Holds one holder row, with every field, even counts and percentage, kept as a String.
 */
package com.tortanix.android.entity

data class PublicHolders(
    val time: String,
    val date: String,
    val name: String,
    val shareCount: String,
    val ftCode: String,
    val percentage: String
)
