/*
 * Declares a Kodein module that tells the container how to build the pivot screen's view model and
 * repository, each as a singleton per Fragment lifecycle scope. The view model receives its
 * repository from the same container, and the repository wraps a PivotDataSource built over the
 * shared ServiceManager.
 */
package com.tortanix.android.ui.main.pivot

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

internal const val PIVOT_MODULE_TAG = "PIVOT_MODULE_TAG"

internal val pivotKodeinModule = Kodein.Module(name = PIVOT_MODULE_TAG) {
    bind<PivotViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here context is the scoped Fragment, so the view model is looked up per fragment.
        PivotViewModel.instance(
            context,
            instance()
        )
    }

    bind<PivotRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val services = instance<ServiceManager>()
        val dataSource = PivotDataSource(services)
        PivotRepository(
            dataSource
        )


    }
}
