package com.tortanix.android.entity

/**
 * The signed-in user as UserManager holds it: the same values UserInfoRepository keeps in
 * preferences (username and the session id sent as the access token).
 */
data class UserInfo(
    val username: String = "",
    val accessToken: String = "",
    val isAutoLogin: Boolean = true
)
