/*
 * Holds one process-wide LogonResponse; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.tortanix.android.manager

import com.tortanix.android.entity.LogonResponse

object LogonManager {
    lateinit var INSTANCE: LogonResponse
}
