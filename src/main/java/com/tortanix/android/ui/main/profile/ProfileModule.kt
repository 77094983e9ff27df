/*
 * Binds the profile screen's dependencies: a view model kept once per fragment, and a repository
 * with remote and local data sources kept as single shared instances.
 */
package com.tortanix.android.ui.main.profile

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PROFILE_MODULE_TAG = "PROFILE_MODULE_TAG"

val profileKodeinModule = Kodein.Module(PROFILE_MODULE_TAG) {

    // Here context is the Fragment, so each fragment gets its own view model; requireActivity
    // throws if the fragment is not attached when this is first resolved.
    bind<ProfileViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton { ProfileViewModel.instance(context, instance(), context.requireActivity()) }
    bind<ProfileRemoteDataSource>() with singleton { ProfileRemoteDataSource(instance()) }
    bind<ProfileLocalDataSource>() with singleton { ProfileLocalDataSource(instance(), instance(), instance()) }
    bind<ProfileRepository>() with singleton { ProfileRepository(instance(), instance()) }
}
