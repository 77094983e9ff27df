/*
 * Holds one entry's time, date, name, share count, ftCode and percentage as strings.
 */
package com.tortanix.android.entity

data class Promoters(
    val time: String,
    val date: String,
    val name: String,
    val shareCount: String,
    val ftCode: String,
    val percentage: String
)
