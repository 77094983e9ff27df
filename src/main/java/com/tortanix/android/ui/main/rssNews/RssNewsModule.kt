/*
 * Registers a Kodein module that gives the RSS news view model and repository one instance per
 * Fragment lifecycle, with the repository built over a ServiceManager-backed data source.
 */
package com.tortanix.android.ui.main.rssNews

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

const val RSSNEWS_MODULE_TAG = "RSSNEWS_MODULE_TAG"
val rssnewsKodeinModule = Kodein.Module(name = RSSNEWS_MODULE_TAG){
    // The second factory argument is resolved from the container by its parameter type.
    bind<RssNewsViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
                RssNewsViewModel.instance(context,instance())
    }
    bind<RssNewsRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
                // ServiceManager is not bound here, so it must be bound in the container that
                // imports this module.
                val manager = instance<ServiceManager>()
                RssNewsRepository(RssDataSource(manager))
    }
}
