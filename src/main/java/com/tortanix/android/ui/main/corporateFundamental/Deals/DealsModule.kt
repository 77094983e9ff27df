/*
 * Registers the Kodein bindings for the deals screen. The view model is built from the repository,
 * and the repository wraps a data source over the injected ServiceManager. Both are singletons
 * scoped to each Fragment's lifecycle.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val Deals_MODULE_TAG = "Deals_MODULE_TAG"
val DealsKodeinModule = Kodein.Module(Deals_MODULE_TAG) {
    bind<DealsViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        // Within scoped<Fragment>, context is the owning Fragment, which instance passes to
        // ViewModelProviders.
        DealsViewModel.instance(context, instance<DealsRepository>())
    }

    bind<DealsRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        DealsRepository(DealsDataSource(instance<ServiceManager>()))
    }
}
