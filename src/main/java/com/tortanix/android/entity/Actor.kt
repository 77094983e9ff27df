/*
 * Holds one actor record whose snake_case JSON keys, such as display_login and avatar_url, map
 * onto camelCase properties through Gson SerializedName.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * login and url lack SerializedName, so their JSON keys must match the property names exactly.
 */
data class Actor (

        @SerializedName("id") val actorId : Int,
        val login : String,
        @SerializedName("display_login") val displayLogin : String,
        @SerializedName("gravatar_id") val gravatarId : String,
        val url : String,
        @SerializedName("avatar_url") val avatarUrl : String
)
