/*
 * Pairs an alert text with a user id and tracks a position.
 */
package com.tortanix.android.entity

data class UserAlerts(var alertString: String, var userId: String) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; -1 means no
     * position is set yet.
     */
    var indexInResponse = -1
}
