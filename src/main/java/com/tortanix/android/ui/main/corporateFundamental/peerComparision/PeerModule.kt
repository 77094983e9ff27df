/*
 * Registers Kodein bindings for the peer comparison screen: a view model built from the Android
 * context plus an injected instance, and a repository over the shared ServiceManager. Both are
 * scoped singletons per Fragment lifecycle, so each fragment gets one instance.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PEER_MODULE_TAG = "PEER_MODULE_TAG"

val peerKodeinModule = Kodein.Module(PEER_MODULE_TAG) {
    bind<PeerViewModal>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        PeerViewModal.instance(context, instance())
    }

    bind<PeerRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val serviceManager = instance<ServiceManager>()
        // The data source is built here rather than resolved from Kodein, so it lives and dies
        // with its repository.
        val service = PeerDataSource(serviceManager)

        PeerRepository(service)
    }
}
