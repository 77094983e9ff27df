/*
 * Registers a Kodein module whose only binding hands out one Gson built with default GsonBuilder
 * settings.
 */
package com.tortanix.android.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val SERIALIZABLE_MODULE_TAG = "serializableModule"

/** The one Gson of the app (GsonUtils.INSTANCE). */
val serializableModule = Kodein.Module(SERIALIZABLE_MODULE_TAG) {
    // Built lazily on first retrieval, then reused.
    bind<Gson>() with singleton { GsonBuilder().create() }
}
