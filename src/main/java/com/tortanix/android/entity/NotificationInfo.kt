/*
 * Holds a notification's id, last update time and user id.
 */
package com.tortanix.android.entity

data class NotificationInfo(
    var notificationId: Int,
    val nLastUpdateTime: Int,
    val sUserId: String
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var indexInSortResponse = -1
}
