/*
 * Registers a Kodein module that supplies the bullion report view model and repository, each as a
 * singleton scoped to a Fragment's Android lifecycle. The view model binding pulls the repository
 * in through instance(), so both resolve inside the same fragment scope.
 */
package com.tortanix.android.ui.main.reports.bullionReport

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val BULLION_REPORT_MODULE_TAG = "BULLION_REPORT_MODULE_TAG"

val bullionreportmoduletag = Kodein.Module(BULLION_REPORT_MODULE_TAG) {
    bind<BullionReportViewModal>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here context is the scoping Fragment, so the view model comes from that fragment's
        // ViewModelProvider.
        BullionReportViewModal.instance(context, instance())
    }
    bind<BullionReportRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        BullionReportRepository(BullionDataSource(instance<ServiceManager>()))
    }
}
