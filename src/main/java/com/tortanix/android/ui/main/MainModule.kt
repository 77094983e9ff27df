/*
 * Builds a Kodein module that supplies the main screen's fragments, view model and repository as
 * singletons per Fragment context through AndroidLifecycleScope. Repeat lookups from one fragment
 * return the same object, while another fragment gets its own.
 */
package com.tortanix.android.ui.main

import androidx.fragment.app.Fragment
import com.tortanix.android.ui.main.econCalendar.EconCalendarFragment
import com.tortanix.android.ui.main.news.NewsFragment
import com.tortanix.android.ui.main.profile.ProfileFragment
import com.tortanix.android.ui.main.reports.fimmda_report.CfrmGetFIMMDAFragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MAIN_MODULE_TAG = "MAIN_MODULE_TAG"
/**
 * Tag that separates the fragment list binding from any other List<Fragment> binding, so lookups
 * must pass it.
 */
const val MAIN_LIST_FRAGMENT = "MAIN_LIST_FRAGMENT"

val mainKodeinModule = Kodein.Module(MAIN_MODULE_TAG) {
    bind<ProfileFragment>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ProfileFragment()
    }

    bind<EconCalendarFragment>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        EconCalendarFragment()
    }

    bind<CfrmGetFIMMDAFragment>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CfrmGetFIMMDAFragment()
    }

    bind<MainViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // context is the scoping Fragment, and instance() is resolved by the type of the second
        // parameter.
        MainViewModel.instance(context, instance())
    }

    bind<MainViewRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MainViewRepository(MainViewDataSource(instance()))
    }

    // Element order follows the listing below, and EconCalendarFragment, though bound above, is
    // not included.
    bind<List<Fragment>>(MAIN_LIST_FRAGMENT) with scoped<Fragment>(AndroidLifecycleScope).singleton {
        listOf(
            instance<ProfileFragment>(),
            instance<NewsFragment>(),
            instance<CfrmGetFIMMDAFragment>()
        )
    }
}
