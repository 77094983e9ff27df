/*
 * Describes a named profile with its scrip string, owner, view type and creation time.
 */
package com.tortanix.android.entity

data class UserProfiles(
    val profileName: String,
    val profileId: Int,
    var profilesScrips: String,
   val userId: String,
    val viewType: String,
   val createdTime: String
) {
    var indexInResponse = -1

}
