/*
 * A plain class, not a data class, so instances compare by identity and have no copy.
 */
package com.tortanix.android.entity

class AnalysisResponse(
    val categoryname: String,
    val name: String,
    val image: String,
    val link: String,
    val privilege: String,
    val dateString: String,
    val fileName:String
)
