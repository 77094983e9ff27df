/*
 * Registers the login screen's dependencies with Kodein. The view model is cached per Fragment
 * lifecycle. The two data sources and the repository are container-wide singletons, and instance()
 * resolves their constructor arguments.
 */
package com.tortanix.android.ui.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val LOGIN_MODULE_TAG = "LOGIN_MODULE_TAG"

val loginKodeinModule = Kodein.Module(LOGIN_MODULE_TAG) {
    bind<LoginViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The view model is fetched through the host activity, so fragments of one activity share
        // one view model. The `!!` throws if the fragment is not attached.
        ViewModelProviders.of(context.activity!!, LoginViewModelFactory.getInstance(instance()))[LoginViewModel::class.java]
    }
    bind<LoginRemoteDataSource>() with singleton { LoginRemoteDataSource(instance()) }
    bind<LoginLocalDataSource>() with singleton { LoginLocalDataSource(instance(), instance(), instance()) }
    bind<LoginRepository>() with singleton { LoginRepository(instance(), instance()) }
}
