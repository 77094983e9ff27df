/*
 * Tells Kodein how to build the AUM screen's view model and repository. Each is kept as one
 * instance per Fragment through AndroidLifecycleScope, so a fragment and its view model share the
 * same repository.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val AUM_MODULE_TAG = "AUM_MODULE_TAG"

val aumKodeinModule = Kodein.Module(
    name = "MFRANKING_MODULE_TAG"
) {
    // The view model comes from its factory, given the injecting context and a second argument
    // that instance() resolves from the container by the type that argument expects.
    bind<AumViewModel>() with scoped<Fragment>(
        AndroidLifecycleScope
    ).singleton {
        AumViewModel.instance(context, instance())
    }
    bind<AumRepository>() with scoped<Fragment>(
        AndroidLifecycleScope
    ).singleton {
        // A ServiceManager binding must exist elsewhere in the container, or resolving this
        // repository fails.
        val serviceManager = instance<ServiceManager>()
        val dataSource = AumDataSource(serviceManager)
        AumRepository(dataSource)
    }
}
