/*
 * Registers how the alert screen's view model and repository are built for dependency injection.
 */
package com.tortanix.android.ui.main.alerts

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val ALERT_MODULE_TAG = "ALERT_MODULE_TAG"

@Suppress("RemoveExplicitTypeArguments")
val alertKodeinModule = Kodein.Module(ALERT_MODULE_TAG) {

    // Scoped to the fragment's Android lifecycle, so each fragment gets one shared instance for as
    // long as it lives.
    bind<AlertViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        AlertViewModel.instance(context, instance())
    }

    bind<AlertRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The ServiceManager comes from the container and is wrapped in the data source the
        // repository needs.
        val service = instance<ServiceManager>()
        val remoteDataSource = AlertDataSource(service)
        AlertRepository(remoteDataSource)
    }
}
