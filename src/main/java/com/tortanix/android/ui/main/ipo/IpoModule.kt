/*
 * Supplies the IPO screen's dependencies to Kodein, scoping each one to the Fragment lifecycle as
 * a singleton, so a fragment keeps one instance of each.
 */
package com.tortanix.android.ui.main.ipo

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val IPO_MODULE_TAG = "IPO_MODULE_TAG"

val ipoKodeinModule = Kodein.Module(IPO_MODULE_TAG) {

    bind<IpoViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        IpoViewModel.instance(context, instance<IpoRepository>())
    }

    // ServiceManager comes from the parent graph and feeds IpoDataSource, which IpoRepository
    // wraps.
    bind<IpoRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        IpoDataSource(instance<ServiceManager>()).run {
          IpoRepository(this)
        }
    }


}
