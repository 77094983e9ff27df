/*
 * Pairs a Gson-mapped profile request with a builder. The builder writes the user, session and
 * unified tags from AppConstants and adds a LUT limit that the caller supplies.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName
import com.tortanix.android.common.AppConstants

data class ProfileRequestModel(
    @SerializedName("user_id") val userId: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("max_lut") val maxLut: String,
    @SerializedName("unified") val unified: String,
) {
    companion object {
        /**
         * iMaxLUT is appended as decimal text under tag 6, after tag 5. For example, 50 gives a
         * string ending in "|5=<unified>|6=50".
         */
        fun generate(iMaxLUT: Int): String {
            var stringBuilder = StringBuilder()
            return stringBuilder
                .append("67=")
                .append(AppConstants.strUserId)
                .append("|")
                .append("4=")
                .append(AppConstants.strSessionId)
                .append("|")
                .append("5=")
                .append(AppConstants.iUnified)
                .append("|")
                .append("6=")
                .append(iMaxLUT)
                .toString()
        }
    }
}
