/*
 * Registers the indices screen's view model and repository in a Kodein module, each kept as one
 * instance per Fragment lifecycle, with the repository reading from a remote source built on the
 * container's ServiceManager.
 */
package com.tortanix.android.ui.main.market_info.indices

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val INDICES_MODULE_TAG = "INDICES_MODULE_TAG"

val indicesKodeinModule = Kodein.Module(INDICES_MODULE_TAG) {

    // Here, context is the scoping Fragment, and instance() resolves the second argument by its
    // type.
    bind<IndicesViewModel>() with scoped<Fragment>(AndroidLifecycleScope) .singleton{
        IndicesViewModel.instance(context, instance())
    }

    bind<IndicesRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val manager: ServiceManager = instance()
        val source = RemoteIndicesDataSource(manager)
        IndicesRepository(source)
    }

}
