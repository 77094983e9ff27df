package com.tortanix.android.ui.main.reports.benchmark_rate_report

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

// Create a tag of a name/id of your choice for this module
const val REPOS_MODULE_TAG = "REPOS_MODULE_TAG"
/**
 * With allowSilentOverride off, a second binding of the same type in this module needs an explicit
 * override flag or Kodein rejects it.
 */
val benchmarkKodeinModule =Kodein.Module(
    REPOS_MODULE_TAG,
    allowSilentOverride = false) {

        bind<BenchmarkrateViewModel>() with
            // Scoped to the Fragment's lifecycle: one ViewModel per fragment, released when that
            // fragment is destroyed.
            scoped<Fragment>(AndroidLifecycleScope).singleton {
                // Get context
                val context = context

                // Now, create the BenchmarkrateViewModel;
                // all that it needs is a context and its repository
                return@singleton BenchmarkrateViewModel.instance(
                    context,
                    instance<BenchmarkRateRepository>()
                )
            }
    /**
     * The repository is what the ViewModel uses (allows accessing),
     * but this is created using the kodein module
     */
    bind<BenchmarkRateRepository>() with
            // Shares the ViewModel's per-Fragment lifetime, so each fragment gets its own
            // repository.
            scoped<Fragment>(AndroidLifecycleScope).singleton {

                // Resolved from the container; retrieval fails if no ServiceManager binding
                // exists.
                val serviceManager = instance<ServiceManager>()
                val dataSource = ReportsDataSource(serviceManager)
                return@singleton BenchmarkRateRepository(dataSource)
    }
}
