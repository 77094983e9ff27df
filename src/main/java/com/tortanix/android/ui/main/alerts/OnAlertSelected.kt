/*
 * Callback that reports a chosen alert with its text, position, identifier, key and description.
 */
package com.tortanix.android.ui.main.alerts

interface OnAlertSelected {

    fun onAlertSelected(data: String, position: Int, identifier: Int, f_strKey: String, f_strDesc: String)
}
