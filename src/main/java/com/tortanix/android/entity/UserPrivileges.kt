/*
 * Holds a user's name, password, privilege strings and creation time, all as plain strings.
 */
package com.tortanix.android.entity

data class UserPrivileges(
    val id: String,
    val userName: String,
    val password: String,
    val privileges: String,
    val mandiPrivileges: String,
    val createdAt: String
) {
    /**
     * Kept in the class body, so two records that differ only in this index still compare equal;
     * -1 means unset.
     */
    var indexInResponse = -1

}
