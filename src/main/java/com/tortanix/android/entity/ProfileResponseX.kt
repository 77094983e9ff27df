/*
 * Gson maps the snake_case JSON keys onto these fields; only defaultProfileId is read as an
 * integer, and the rest stay strings.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class ProfileResponseX(
    @SerializedName("alert_string")
    val alertString: String,
    @SerializedName("default_profile_id")
    val defaultProfileId: Int,
    @SerializedName("max_lut")
    val maxLut: String,
    @SerializedName("profile_string")
    val profileString: String
)
