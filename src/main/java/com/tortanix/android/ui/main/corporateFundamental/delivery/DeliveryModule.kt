/*
 * Registers Kodein bindings for the delivery screen, a view model and a repository, each kept as
 * one instance per Fragment through the Android lifecycle scope.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val DELIVERY_MODULE_TAG = "DELIVERY_MODULE_TAG"

val deliveryKodeinModule = Kodein.Module(DELIVERY_MODULE_TAG) {
    // Here context is the scoping Fragment, and instance() resolves the DeliveryRepository bound
    // below.
    bind<DeliveryViewModal>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        DeliveryViewModal.instance(context, instance())
    }
    bind<DeliveryRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The repository wraps a data source built on the shared ServiceManager.
        val mServiceManager = instance<ServiceManager>()
        val mDataSource = DeliveryDataSource(mServiceManager)
        DeliveryRepository(mDataSource)
    }
}
