/*
 * Holds a corporate action's date, details, code and name as strings.
 */
package com.tortanix.android.entity

data class CorporateAction(
    val date: String,
    val details: String,
    val ftCode: String,
    val name: String
)
