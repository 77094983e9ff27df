/*
 * Holds the inner logon reply that Gson fills from snake_case JSON keys; every field is kept as a
 * String, counts included.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class LogonResponseX(
    @SerializedName("broker_id")
    val brokerId: String,
    @SerializedName("instruemnts_allowed")
    val instruemntsAllowed: String,
    @SerializedName("login_status")
    val loginStatus: String,
    @SerializedName("mandi_privilage")
    val mandiPrivilage: String,
    @SerializedName("max_profiles")
    val maxProfiles: String,
    @SerializedName("response_str")
    val responseStr: String,
    @SerializedName("scrips_per_profile")
    val scripsPerProfile: String,
    @SerializedName("session_id")
    val sessionId: String
)
