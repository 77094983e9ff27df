/*
 * Encodes a forex report request as a pipe-separated string: the AppConstants user, session and
 * unified values, then the report type and the symbol.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName
import com.tortanix.android.common.AppConstants

class ForexReportRequestModel(@SerializedName("user_id") val userId: String, @SerializedName("session_id") val sessionId: String) {
    companion object {
        // Builds the pipe-separated key=value request body; requestType is not sent
        fun generate(nType: Int, symbol: String, requestType: String): String {
            // The type goes under key 15 and the symbol under 31; generate(2, "EURUSD", "x")
            // yields 67=<user>|4=<session>|5=<unified>|15=2|31=EURUSD.
            val requestInfo =
                "67=${AppConstants.strUserId}|" +
                        "4=${AppConstants.strSessionId}|" +
                        "5=${AppConstants.iUnified}|" +
                        "15=${nType}|" +
                        "31=$symbol"
            return requestInfo
        }
    }
}
