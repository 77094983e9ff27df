/*
 * Encodes an add-scrip request as a pipe-separated key=value string, taking the user and session
 * values from its arguments rather than from AppConstants.
 */
package com.tortanix.android.http.service.bean

class AddScripModel {
    companion object {
        // Builds the pipe-separated key=value request body
        fun generate(
            nSegId: Int,
            nInstruId: Int,
            strUserId: String,
            strSessionId: String,
            viewType: String,
            profileName: String,
            unified: String,
            profileScrips: String,
        ): String {
            // Values are appended as they are, with no escaping and no pipe after the last field;
            // generate(1, 2, "u", "s", "V", "P", "U", "S") yields
            // 67=u|4=s|45=V|83=P|5=U|1=1|29=2|28=S.
            var string = ""
            string += "67=${strUserId}|"
            string += "4=${strSessionId}|"
            string += "45=${viewType}|"
            string += "83=${profileName}|"
            string += "5=${unified}|"
            string += "1=${nSegId}|"
            string += "29=${nInstruId}|"
            string += "28=${profileScrips}"
            return string
        }
    }
}
