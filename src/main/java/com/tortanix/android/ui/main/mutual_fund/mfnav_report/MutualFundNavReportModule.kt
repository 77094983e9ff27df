/*
 * Registers Kodein bindings for the NAV report screen: a repository built over
 * MFNavReportDataSource, and a view model built from the context and an injected instance.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MFNAVREPORT_MODULE_TAG = "MFNAVREPORT_MODULE_TAG"
val mfnavreportKodeinModule = Kodein.Module(MFNAVREPORT_MODULE_TAG) {
    // Scoped to Fragment, so one singleton is kept for each fragment's lifecycle.
    bind<MutualFundNavReportViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MutualFundNavReportViewModel.instance(context, instance())
    }

    bind<MutualFundNavReportRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MutualFundNavReportRepository(MFNavReportDataSource(instance()))
    }
}
