/*
 * Wires the parity report screen through Kodein so that the view model and the repository each
 * exist once per Fragment lifecycle scope, and the view model gets that same repository.
 */
package com.tortanix.android.ui.main.parityReport

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PARITY_CALC_MODULE_TAG = "PARITY_CALC_MODULE_TAG"

val parityCalcModule = Kodein.Module(PARITY_CALC_MODULE_TAG) {

    // Resolved per Fragment; context here is the scoped Fragment itself, which is passed to the
    // view model factory.
    bind<ParityViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ParityViewModel.instance(
            fragment = context,
            repo = instance()
        )
    }

    bind<ParityRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // ServiceManager comes from the surrounding container, and each Fragment scope builds its
        // own remote data source around it.
        val serviceManager: ServiceManager = instance()
        ParityRepository(
            remoteDataSource = ParityRemoteDataSource(
                serviceManager = serviceManager
            )
        )
    }

}
