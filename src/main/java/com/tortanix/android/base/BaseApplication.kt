/*
 * Application entry point that owns the Kodein dependency container and runs startup setup. The
 * container is lazy, so the Context binding and the imported service, database, HTTP,
 * serialization and repository modules are built only when kodein is first used. onCreate
 * publishes the instance statically, stores it in AppConstants.appContext, and then starts the
 * logger and Stetho.
 */
package com.tortanix.android.base

import android.app.Application
import android.content.Context

import com.android.rhine.logger.initLogger
import com.facebook.stetho.Stetho
import com.tortanix.android.common.AppConstants
import com.tortanix.android.di.dbModule
import com.tortanix.android.di.globalRepositoryModule
import com.tortanix.android.di.httpMVMModule
import com.tortanix.android.di.serializableModule
import com.tortanix.android.di.serviceModule
import com.squareup.leakcanary.LeakCanary

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.androidModule
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

open class BaseApplication : Application(), KodeinAware {
    /**
     * Passing false turns off silent overrides, so building the container fails if two modules
     * bind the same type without marking it as an override.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        // Types that need a Context get the application itself, which lives as long as the
        // process.
        bind<Context>() with singleton { this@BaseApplication }

        import(androidModule(this@BaseApplication))
        import(androidXModule(this@BaseApplication))
        import(serviceModule)
        import(dbModule)
        import(httpMVMModule)
        import(serializableModule)
        import(globalRepositoryModule)
    }

    override fun onCreate() {
        super.onCreate()
        // INSTANCE is lateinit, so reading it before onCreate runs throws
        // UninitializedPropertyAccessException.
        INSTANCE = this
        AppConstants.appContext = this
        initLogger(this, false)
        initStetho()
    }

    private fun initStetho() {
        Stetho.initializeWithDefaults(this)
    }

    private fun initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }
        LeakCanary.install(this)
    }

    companion object {
        lateinit var INSTANCE: BaseApplication
    }
}
