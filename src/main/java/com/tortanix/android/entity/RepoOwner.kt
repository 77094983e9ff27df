package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * The owner object nested in a Repo (GitHub REST API keys). UserReposDao_Impl stores it as one
 * JSON text column through ReposPersistentConverter.
 */
data class RepoOwner(
    val login: String,
    val id: Long,
    @SerializedName("node_id")
    val nodeId: String?,
    @SerializedName("avatar_url")
    val avatarUrl: String?,
    @SerializedName("gravatar_id")
    val gravatarId: String?,
    val url: String?,
    @SerializedName("html_url")
    val htmlUrl: String?,
    @SerializedName("repos_url")
    val reposUrl: String?,
    @SerializedName("events_url")
    val eventsUrl: String?,
    @SerializedName("received_events_url")
    val receivedEventsUrl: String?,
    val type: String?,
    @SerializedName("site_admin")
    val siteAdmin: Boolean
)
