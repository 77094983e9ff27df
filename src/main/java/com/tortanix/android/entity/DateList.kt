/*
 * Immutable string record with three values, compared field by field.
 */
package com.tortanix.android.entity

data class DateList(
    val value1: String,
    val value2: String,
    val value3: String
)
