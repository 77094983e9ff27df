package com.tortanix.android.entity

/**
 * Event type of a ReceivedEvent. Gson and ReceivedEventsPersistentConverter both map a value to
 * and from its exact name, so the constants must keep the API's spelling.
 */
enum class Type {
    WatchEvent,
    ForkEvent,
    PushEvent,
    CreateEvent
}
