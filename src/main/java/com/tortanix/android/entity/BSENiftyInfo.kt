/*
 * Holds one index quote that Gson builds from JSON.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class BSENiftyInfo (
    @SerializedName("%Change")
    val name: String,

    val ltp: String,

    val netChange:Float
)
