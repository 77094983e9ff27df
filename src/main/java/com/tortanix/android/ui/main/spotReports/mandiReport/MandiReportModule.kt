/*
 * Registers a tagged Kodein module that binds the mandi report view model and repository, each as
 * a singleton scoped to a Fragment's Android lifecycle. The repository is built by wrapping the
 * injected ServiceManager in a ReportsDataSource.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val REPOS_MODULE_TAG = "REPOS_MODULE_TAG"

val mandiReportKodeinModule = Kodein.Module(REPOS_MODULE_TAG) {
    bind<MandiReportViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The second argument is resolved by type from this same container.
        MandiReportViewModel.instance(context, instance())
    }
    bind<MandiReportRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val serviceManager = instance<ServiceManager>()
        val mandiDataSource = ReportsDataSource(serviceManager)
        MandiReportRepository(mandiDataSource)
    }
}
