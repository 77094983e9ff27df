/*
 * Models one received event, with Gson reading the public and created_at JSON keys into isPublic
 * and createdAt.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class ReceivedEvent(
        val id: Long,
        val type: Type,
        val actor: Actor,
        val repo: ReceivedEventRepo,
        @SerializedName("public")
        val isPublic: Boolean,
        @SerializedName("created_at")
        val createdAt: String
) {
        /**
         * Declared in the body, so equals, hashCode, toString and copy ignore it; the initializer
         * starts it at -1.
         */
        var indexInResponse: Int = -1
}
