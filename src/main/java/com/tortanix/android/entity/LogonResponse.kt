/*
 * Gson wrapper that unwraps the nested logon_response JSON object into LogonResponseX.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class LogonResponse(
    @SerializedName("logon_response")
    val logonResponse: LogonResponseX
)
