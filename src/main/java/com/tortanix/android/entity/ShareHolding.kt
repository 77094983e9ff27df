/*
 * Holds one share-holding row: a month, a timestamp and four values, all as strings.
 */
package com.tortanix.android.entity

data class ShareHolding(val month: String, val dateTime: String, val value1: String, val value2: String, val value3: String, val value4: String )
