/*
 * Describes a login request in two forms: a data class whose four string fields carry Gson names,
 * and a companion builder that joins the same kinds of values into one pipe-separated tag=value
 * string.
 */
package com.tortanix.android.http.service.bean

import com.google.gson.annotations.SerializedName

data class LoginRequestModel(
    @SerializedName("user_id") val userId: String,
    @SerializedName("password") val password: String,
    @SerializedName("version") val version: String,
    @SerializedName("unified") val unified: String,
) {
    companion object {
        /**
         * For example, generate("u", "p", "1.0", "7") returns "67=u|68=p|45=1.0|5=7". Values are
         * appended unchanged, and no separator follows the last pair.
         */
        fun generate(username: String, password: String, version: String, unifiedId: String): String {
            var stringBuilder = StringBuilder()
            return stringBuilder
                .append("67=")
                .append(username)
                .append("|")
                .append("68=")
                .append(password)
                .append("|")
                .append("45=")
                .append(version)
                .append("|")
                .append("5=")
                .append(unifiedId)
                .toString()
        }
    }
}
