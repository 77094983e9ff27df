/*
 * Exposes saved login credentials and an auto-login flag as properties delegated to
 * SharedPreferences keys through the prefs helpers.
 */
package com.tortanix.android.repository

import android.content.SharedPreferences
import com.android.rhine.util.SingletonHolderSingleArg
import com.android.rhine.util.prefs.boolean_
import com.android.rhine.util.prefs.string

class UserInfoRepository(prefs: SharedPreferences) {
    /**
     * Stored under the key session_id, so saved data uses that name rather than accessToken.
     */
    var accessToken: String by prefs.string("session_id", "")
    var username: String by prefs.string("username", "")
    var password: String by prefs.string("password", "")
    var isAutoLogin: Boolean by prefs.boolean_("auto_login", true)

    companion object : SingletonHolderSingleArg<UserInfoRepository, SharedPreferences>(::UserInfoRepository)
}
