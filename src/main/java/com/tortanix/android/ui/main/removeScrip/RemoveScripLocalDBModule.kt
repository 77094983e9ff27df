/*
 * Wires the remove-scrip view model to a profile repository through Kodein, built from a remote
 * source over ServiceManager and a local source over three databases. ServiceManager and those
 * databases are not bound here, so the container must supply them.
 */
package com.tortanix.android.ui.main.removeScrip

import androidx.fragment.app.FragmentActivity
import com.tortanix.android.db.ParityKeyDB
import com.tortanix.android.db.UserAlertsDB
import com.tortanix.android.db.UserProfilesDB
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.ui.main.profile.ProfileLocalDataSource
import com.tortanix.android.ui.main.profile.ProfileRemoteDataSource
import com.tortanix.android.ui.main.profile.ProfileRepository
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PROFILE_MODULE_TAG = "PROFILE_MODULE_TAG"
val RemoveScripLocalDBModule = Kodein.Module(PROFILE_MODULE_TAG) {
    // The multi-item lifecycle scope keeps one view model per FragmentActivity and drops it when
    // that activity is destroyed.
    bind<RemoveScripLocalDBViewModel>() with scoped<FragmentActivity>(AndroidLifecycleScope.multiItem).singleton {
        RemoveScripLocalDBViewModel.instance(
            context,
            instance<ProfileRepository>()
        )
    }
    bind<ProfileRemoteDataSource>() with singleton {
        ProfileRemoteDataSource(
            instance<ServiceManager>()
        )
    }
    bind<ProfileLocalDataSource>() with singleton {
        ProfileLocalDataSource(
            instance<UserProfilesDB>(),
            instance<UserAlertsDB>(),
            instance<ParityKeyDB>()
        )
    }
    // One repository, and so one pair of data sources, is shared by every activity's view model.
    bind<ProfileRepository>() with singleton {
        ProfileRepository(
            instance<ProfileRemoteDataSource>(),
            instance<ProfileLocalDataSource>()
        )
    }
}
