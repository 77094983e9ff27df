/*
 * Exposes the Gson bound in the application's Kodein container, resolved through the instance()
 * delegate rather than built here.
 */
package com.tortanix.android.utils

import com.google.gson.Gson
import com.tortanix.android.base.BaseApplication

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

object GsonUtils: KodeinAware {
    override val kodein: Kodein
        get() = BaseApplication.INSTANCE.kodein
    val INSTANCE: Gson by instance()
}
