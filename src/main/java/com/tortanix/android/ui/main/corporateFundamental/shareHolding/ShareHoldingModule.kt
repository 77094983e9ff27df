/*
 * Registers Kodein bindings that build the share-holding view model and its repository, each
 * cached once per Fragment lifecycle scope. Resolving the view model pulls in the repository
 * binding, which wraps a ShareHoldingDataSource built from the container's ServiceManager.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton
import org.kodein.di.android.x.AndroidLifecycleScope

const val SHARE_HOLDING_MODULE_TAG = "SHARE_HOLDING_MODULE_TAG"
val shareholdingKodeinModule = Kodein.Module(SHARE_HOLDING_MODULE_TAG) {
    // Because these bindings are scoped singletons, one Fragment keeps receiving the same view
    // model and repository until its lifecycle scope ends.
    bind<ShareHoldingViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ShareHoldingViewModel.instance(context,instance<ShareHoldingRepository>())
    }

    bind<ShareHoldingRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val serviceManager = instance<ServiceManager>()

        val analyticsManager = ShareHoldingDataSource(serviceManager)
        ShareHoldingRepository(analyticsManager)
    }
}
