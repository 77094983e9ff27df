/*
 * An immutable bonus entry whose date and prices are stored as unparsed strings.
 */
package com.tortanix.android.entity

data class Bonus(
    val date: String,
    val value : String,
    val ftCode : String,
    val name: String,
    val startPrice : String,
    val endPrice : String
)
