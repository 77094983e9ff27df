/*
 * Holds seven text fields that identify one search result, including its symbol and scrip name.
 */
package com.tortanix.android.entity

data class GlobalSerachResponse(
val ftCode: String,
val symbol: String,
val segId: String,
val instId: String,
val instName: String,
val scripName: String,
val keyOfData: String
)
