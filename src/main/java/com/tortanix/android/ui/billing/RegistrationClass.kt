/*
 * Holds a user's seven registration fields as mutable strings.
 */
package com.tortanix.android.ui.billing

class RegistrationClass(
    var userId: String,
    var password: String,
    var username: String,
    var address: String,
    var emailId: String,
    var phoneNo: String,
    var faxNo: String
)
