/*
 * Registers the Kodein bindings for the fiidii screen: a view model and a repository, each created
 * once per Fragment through the multi-item lifecycle scope. The repository wraps a data source
 * built from the ServiceManager binding.
 */
package com.tortanix.android.ui.main.fiidii

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val FIIDII_MODULE_TAG = "FIIDII_MODULE_TAG"

val fiidiiKodeinModule = Kodein.Module(FIIDII_MODULE_TAG) {

    // Each Fragment gets its own view model. The second argument is resolved from the container by
    // the parameter type of instance.
    bind<FiiDiiViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        FiiDiiViewModel.instance(context, instance())
    }
    bind<FiiDiiRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        val serviceManager = instance<ServiceManager>()
        FiiDiiRepository(FiiDiiDataSource(serviceManager))
    }
}
