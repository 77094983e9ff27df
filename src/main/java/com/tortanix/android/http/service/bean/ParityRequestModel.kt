/*
 * Builds a session-scoped request string from values held in AppConstants, not from the userId and
 * sessionId fields of the class.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName
import com.tortanix.android.common.AppConstants

class ParityRequestModel(
    @SerializedName("user_id") val userId: String,
    @SerializedName("session_id") val sessionId: String,
) {
    companion object {
        /**
         * Reads strUserId, strSessionId and iUnified when called, so they must be set first. The
         * output has the form "67=<user>|4=<session>|5=<unified>".
         */
        fun generate(): String {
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
                .toString()
        }
    }
}
