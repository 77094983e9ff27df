/*
 * Declares a Kodein module for the economic calendar. The view model and repository get one
 * instance per Fragment, and the local data source is one instance for the whole container.
 */
package com.tortanix.android.ui.main.econCalendar

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val ECON_CALENDAR_MODULE_TAG = "ECON_CALENDAR_MODULE_TAG"

val econKodeinModule = Kodein.Module(ECON_CALENDAR_MODULE_TAG, false){
    // With multiItem scope, each Fragment gets its own singleton, which is cleared when that
    // Fragment's lifecycle is destroyed.
    bind<EconCalendarViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        EconCalendarViewModel.instance(context, instance())
    }
    bind<EconCalendarRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        EconCalendarRepository(RemoteEconcalendarDataSource(instance()),
                               EconLocalDataSource(instance()))
    }
    bind<EconLocalDataSource>() with singleton{
        EconLocalDataSource(instance())
    }
}
