/*
 * JSON conversion shortcuts that use the shared Gson from GsonUtils.
 */
package com.tortanix.android.utils

inline fun <reified T : Any?> String.fromJson(): T = GsonUtils.INSTANCE.fromJson(this, T::class.java)
inline fun <reified T : Any?> T.toJson(): String = GsonUtils.INSTANCE.toJson(this)
