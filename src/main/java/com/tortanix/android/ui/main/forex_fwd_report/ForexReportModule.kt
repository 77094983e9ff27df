/*
 * Registers a Kodein module that binds the forex report view model and its repository, each as a
 * singleton scoped to a Fragment through AndroidLifecycleScope. The view model binding pulls the
 * repository from this module, and the repository wraps a ForexDataSource built on the injected
 * ServiceManager.
 */
package com.tortanix.android.ui.main.forex_fwd_report

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.ui.main.scans.ForexDataSource
import com.tortanix.android.ui.main.scans.ForexReportRepository
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val FOREX_MODULE_TAG = "FOREX_MODULE_TAG"

val forexReportKodeinModule = Kodein.Module(FOREX_MODULE_TAG) {
    bind<ForexReportViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The view model comes from ViewModelProviders for the scope's fragment, so it is kept by
        // that fragment's ViewModelStore.
        ForexReportViewModel.instance(this.context, instance())
    }

    bind<ForexReportRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {

        val service: ServiceManager = instance()

        ForexReportRepository(
                ForexDataSource(service)
        )
    }
}
