/*
 * Kodein module that supplies the economic calendar detail screen. The ViewModel and repository
 * are scoped to a Fragment's Android lifecycle, so each fragment gets its own pair. The local data
 * source is an app-wide singleton.
 */
package com.tortanix.android.ui.main.econCalendar

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val ECON_CALENDAR_DETAIL_MODULE_TAG = "ECON_CALENDAR_DETAIL_MODULE_TAG"
val econdetailKodeinModule = Kodein.Module(ECON_CALENDAR_DETAIL_MODULE_TAG) {
    // Inside this scope, context is the scoping Fragment, and instance() resolves the repository
    // bound just below, within the same fragment scope.
    bind<EconDetailViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        EconDetailViewModel.instance(context, instance())
    }
    bind<EconCalendarRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        EconCalendarRepository(RemoteEconcalendarDataSource(instance()), EconLocalDataSource(instance()))
    }

    bind<EconLocalDataSource>() with singleton {
        EconLocalDataSource(instance())
    }
}
