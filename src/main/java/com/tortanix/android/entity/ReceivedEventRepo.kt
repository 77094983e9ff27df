/*
 * Maps a repository reference, with Gson reading the JSON id key into repoId.
 */
package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

data class ReceivedEventRepo(
        @SerializedName("id")
        val repoId: String,
        val name: String,
        val url: String
)
