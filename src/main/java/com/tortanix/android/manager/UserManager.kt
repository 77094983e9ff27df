/*
 * Holds one process-wide UserInfo, which must be assigned before any read.
 */
package com.tortanix.android.manager

import com.tortanix.android.entity.UserInfo

object UserManager {
    lateinit var INSTANCE: UserInfo
}
