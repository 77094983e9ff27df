/*
 * Carries one fund entry under a policy, with every field, including the NAV and date, held as a
 * String.
 */
package com.tortanix.android.entity

data class Insurance(
    val title: String,val policyName: String,
    val fundName: String, val currentNAV: String, val date: String,
    val pageNo: String, val segmentId: String, val InstrumentId: String, val Strkey: String,
)
