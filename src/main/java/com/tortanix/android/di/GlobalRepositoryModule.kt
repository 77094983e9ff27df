/*
 * Declares a Kodein module that gives the whole app one UserInfoRepository, backed by the default
 * shared preferences of BaseApplication.INSTANCE.
 */
package com.tortanix.android.di

import android.preference.PreferenceManager
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.repository.UserInfoRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val GLOBAL_REPOSITORY_MODULE_TAG = "globalRepositoryModule"

/** Repositories the whole app shares: the logged-in user's stored credentials. */
val globalRepositoryModule = Kodein.Module(GLOBAL_REPOSITORY_MODULE_TAG) {
    // The singleton is built on first retrieval, so BaseApplication.INSTANCE must already be set
    // by then. Later retrievals reuse that same repository.
    bind<UserInfoRepository>() with singleton {
        UserInfoRepository.getInstance(PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE))
    }
}
