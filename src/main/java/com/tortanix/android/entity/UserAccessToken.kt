/*
 * Holds an access token record whose fields Gson fills from the JSON keys id, token and url.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class UserAccessToken(
    @SerializedName("id")
    val id: Int,
    @SerializedName("token")
    val token: String,
    @SerializedName("url")
    val url: String
)
