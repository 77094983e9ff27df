/*
 * Wraps a ProfileResponseX, which Gson reads from the JSON key profile_response.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
    @SerializedName("profile_response")
    val profileResponse: ProfileResponseX
)
