/*
 * Kodein DI bindings for the add-scrip screen, with a fragment-scoped view model and app-wide
 * singleton data sources and repository.
 */
package com.tortanix.android.ui.main.addscrip

import androidx.fragment.app.Fragment
import com.tortanix.android.db.UserProfilesDB
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val ADD_SCRIP_MODULE_TAG = "ADD_SCRIP_MODULE_TAG"

val addscripKodeinModule = Kodein.Module(ADD_SCRIP_MODULE_TAG) {
    // Each Fragment gets its own view model, tied to its lifecycle; context is that Fragment.
    bind<AddScripViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton { AddScripViewModel.instance(context, instance()) }

    bind<ScripRemoteDataSource>() with singleton { ScripRemoteDataSource(instance<ServiceManager>()) }
    bind<ScripLocalDataSource>() with singleton { ScripLocalDataSource(instance<UserProfilesDB>()) }
    // Both arguments resolve by constructor parameter type, and every fragment shares this single
    // repository.
    bind<AddScripRepository>() with singleton { AddScripRepository(instance(), instance()) }
}
