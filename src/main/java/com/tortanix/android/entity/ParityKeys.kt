/*
 * Pairs a parity string with a user id; both can be reassigned.
 */
package com.tortanix.android.entity

data class ParityKeys(
    var parityString: String,
    var userId: String
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var indexInResponse = -1
}
