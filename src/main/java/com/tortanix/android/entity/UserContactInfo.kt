/*
 * Groups a user's mobile number, email address and integer status under a user id.
 */
package com.tortanix.android.entity

data class UserContactInfo(var userId: String, var mobileNo: String, var emailId: String, var userStatus:Int)
