/*
 * Encodes a delete-scrip request as a pipe-separated string from the AppConstants session values
 * plus the caller's segment, instrument, profile name and profile string.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName
import com.tortanix.android.common.AppConstants

data class DeleteScripRequestModel(
    @SerializedName("user_id") val userId: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("max_lut") val maxLut: String,
    @SerializedName("unified") val unified: String,
) {
    companion object {
        // Builds the pipe-separated key=value request body
        fun generate(segmentId: String, instrumentId: String, profileName: String, profileString: String): String {
            // Unlike AddScripModel, key 45 is fixed to MARKETWATCH and key 83 comes last;
            // generate("1", "22", "P", "S") ends with |45=MARKETWATCH|1=1|29=22|28=S|83=P.
            var string = "67=${AppConstants.strUserId}|"
            string += "4=${AppConstants.strSessionId}|"
            string += "5=${AppConstants.iUnified}|"
            string += "45=MARKETWATCH|"
            string += "1=${segmentId}|"
            string += "29=$instrumentId|"
            string += "28=$profileString|"
            string += "83=$profileName"
            return string
        }
    }
}
