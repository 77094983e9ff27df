/*
 * Wraps the object under JSON key add_scrip_response and passes it on as one AddScripResponseX.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class AddScripResponse (
    @SerializedName("add_scrip_response")
    val addScripResponse: AddScripResponseX
)
