// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.util.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A String kept in these preferences under [key] (the property's name when null). */
fun SharedPreferences.string(key: String? = null, defValue: String = ""): ReadWriteProperty<Any, String> =
    object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String =
            getString(key ?: property.name, defValue) ?: defValue

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) =
            edit().putString(key ?: property.name, value).apply()
    }

/** A Boolean kept in these preferences under [key] (the property's name when null). */
fun SharedPreferences.boolean_(key: String? = null, defValue: Boolean = false): ReadWriteProperty<Any, Boolean> =
    object : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
            getBoolean(key ?: property.name, defValue)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
            edit().putBoolean(key ?: property.name, value).apply()
    }
