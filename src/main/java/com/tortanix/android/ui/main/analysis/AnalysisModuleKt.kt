/*
 * Registers analysis bindings in a tagged Kodein module, where the view model and repository each
 * get one instance per Fragment lifecycle. The repository wraps a data source built on a
 * container-supplied ServiceManager.
 */
package com.tortanix.android.ui.main.analysis

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val ANALYSIS_MODULE_TAG = "ANALYSIS_MODULE_TAG"

val analysisKodeinModule = Kodein.Module(ANALYSIS_MODULE_TAG) {
    // The view model receives the scope's Fragment context plus one more container-resolved
    // dependency.
    bind<AnalysisViewModel>() with scoped<Fragment>(
        AndroidLifecycleScope
    ).singleton { AnalysisViewModel.instance(
        context,
        instance()
    ) }

    bind<AnalysisRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // A ServiceManager binding must exist in the container, or retrieving the repository
        // fails.
        val serviceManager: ServiceManager = instance()

        AnalysisRepository(AnalysisDataSource(serviceManager))
    }
}
