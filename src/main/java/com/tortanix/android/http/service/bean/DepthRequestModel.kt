/*
 * Encodes a depth request as a pipe-separated string: the AppConstants user, session and unified
 * values, then segment, instrument and a data key.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName
import com.tortanix.android.common.AppConstants

class DepthRequestModel(@SerializedName("user_id") val userId: String, @SerializedName("session_id") val sessionId: String) {
    companion object {
        // Builds the pipe-separated key=value request body
        fun generate(segmentId: Int, instrumentId: Int, keyOfData: String): String {
            // The data key goes under 45, the same key AddScripModel uses for the view type;
            // generate(1, 22, "D") gives 67=<user>|4=<session>|5=<unified>|1=1|29=22|45=D.
            val requestInfo =
                "67=${AppConstants.strUserId}|" +
                        "4=${AppConstants.strSessionId}|" +
                        "5=${AppConstants.iUnified}|" +
                        "1=${segmentId}|" +
                        "29=$instrumentId|" +
                        "45=$keyOfData"
            return requestInfo
        }
    }
}
