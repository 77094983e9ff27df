/*
 * Registers the user-profile dependencies in a Kodein module tagged USER_PROFILE_MODULE_TAG. The
 * view model is bound twice, once in a Fragment lifecycle scope and once in a FragmentActivity
 * lifecycle scope, so the context type a caller resolves from decides which scoped copy it
 * receives. The data source and repository are singletons for the container, and the repository
 * gets its data source through instance().
 */
package com.tortanix.android.ui.main.userProfile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val USER_PROFILE_MODULE_TAG ="USER_PROFILE_MODULE_TAG"

val userProfileKodeinModule = Kodein.Module(USER_PROFILE_MODULE_TAG) {
    // The multiItem scope keeps one view model per fragment object, created on the first request
    // and released when that fragment's lifecycle is destroyed.
    bind<UserProfileViewModel>()
            .with(
                    scoped<Fragment>(AndroidLifecycleScope.multiItem)
                            .singleton {
                                UserProfileViewModel.instance(
                                        context,
                                        instance()
                                )
                            })

    bind<UserProfileViewModel>()
            .with(
                    scoped<FragmentActivity>(AndroidLifecycleScope.multiItem)
                            .singleton {
                                UserProfileViewModel.instance(context, instance())
                            })
    bind<UserProfileDataSource>()
            .with(
                    singleton {
                        UserProfileDataSource(
                                instance())
                    })

    bind<UserProfileRepository>()
            .with(
                    singleton {
                        UserProfileRepository(
                                instance())
                    })
}
