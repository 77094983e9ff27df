/*
 * Immutable dividend record; percentage and price are held as strings.
 */
package com.tortanix.android.entity

data class Dividend(
    val date: String,
    val percentage: String,
    val ftCode: String,
    val name: String,
    val price: String
)
