/*
 * Wraps the body of one news story as a single string.
 */
package com.tortanix.android.entity

data class NewsStory(
    val story: String
)
