/*
 * An immutable holder of six string values set at construction.
 */
package com.tortanix.android.ui.main

class DeviceInfo(val id: String, val device_id:String, val time:String, val username:String,val login_time:String, val page:String)
