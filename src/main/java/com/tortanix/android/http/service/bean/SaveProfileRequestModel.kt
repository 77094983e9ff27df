/*
 * Produces the request string that stores a named profile. The builder takes the user, session and
 * unified values from AppConstants and adds the profile name and profile content that the caller
 * passes in. The builder does not read the data class fields.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName
import com.tortanix.android.common.AppConstants

data class SaveProfileRequestModel(
    @SerializedName("user_id") val userId: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("max_lut") val maxLut: String,
    @SerializedName("unified") val unified: String,
) {
    companion object {
        /**
         * Tag 45 is always the fixed text MARKETWATCH, and 28=profileString is the last pair. For
         * example, generate("A", "x") ends in "|45=MARKETWATCH|83=A|28=x".
         */
        fun generate(profileName: String, profileString: String): String {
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
                .append("45=")
                .append("MARKETWATCH")
                .append("|")
                .append("83=")
                .append(profileName)
                .append("|")
                .append("28=")
                .append(profileString)
                .toString()
        }
    }
}
