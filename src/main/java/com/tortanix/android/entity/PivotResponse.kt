/*
 * Holds one response of text values in an immutable data class: three column groups of seven
 * matching fields each, followed by five standalone fields.
 */
package com.tortanix.android.entity

/**
 * Every field is a non-null String, so any arithmetic on these values needs parsing first.
 */
data class PivotResponse(
    val Col1_R3: String,
    val Col1_R2: String,
    val Col1_R1: String,
    val Col1_PP: String,
    val Col1_S1: String,
    val Col1_S2: String,
    val Col1_S3: String,
    val Col2_R3: String,
    val Col2_R2: String,
    val Col2_R1: String,
    val Col2_PP: String,
    val Col2_S1: String,
    val Col2_S2: String,
    val Col2_S3: String,
    val Col3_R3: String,
    val Col3_R2: String,
    val Col3_R1: String,
    val Col3_PP: String,
    val Col3_S1: String,
    val Col3_S2: String,
    val Col3_S3: String,
    val LTP: String,
    val PH: String,
    val PC: String,
    val Open: String,
    val PL: String
)
