/*
 * Defines a top-level read-only list of four Type values: watch, fork, push and create.
 */
package com.tortanix.android.entity

val SUPPORT_EVENT_TYPES: List<Type> = listOf(Type.WatchEvent,
        Type.ForkEvent,
        Type.PushEvent,
        Type.CreateEvent)
