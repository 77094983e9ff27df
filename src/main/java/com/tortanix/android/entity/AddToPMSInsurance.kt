/*
 * Holds one response string; as a data class it supports copy and value equality.
 */
package com.tortanix.android.entity

data class AddToPMSInsurance (
    val response: String
)
