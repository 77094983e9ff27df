/*
 * Encodes a delete-profile request as a pipe-separated string; it reads the user, session and
 * unified values from AppConstants and takes only the profile id from the caller.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName
import com.tortanix.android.common.AppConstants

data class DeleteProfileRequestModel(
    @SerializedName("user_id") val userId: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("max_lut") val maxLut: String,
    @SerializedName("unified") val unified: String,
) {
    companion object {
        // Builds the pipe-separated key=value request body
        fun generate(profileId: Int): String {
            // With profile id 7 the result is
            // 67=<user>|4=<session>|5=<unified>|83=MARKETWATCH|1=7; here key 1 holds a profile id,
            // where AddScripModel puts the segment.
            var string = ""
            string += "67=${AppConstants.strUserId}|"
            string += "4=${AppConstants.strSessionId}|"
            string += "5=${AppConstants.iUnified}|"
            string += "83=MARKETWATCH|"
            string += "1=${profileId}"
            return string
        }
    }
}
