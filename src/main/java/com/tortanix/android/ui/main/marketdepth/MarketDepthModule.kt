/*
 * Registers Kodein bindings for the market depth screen, each scoped to a Fragment's Android
 * lifecycle so every fragment gets one shared instance. The repository is built around a
 * DepthRemoteDataSource that wraps the injected ServiceManager.
 */
package com.tortanix.android.ui.main.marketdepth

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MARKET_DEPTH_MODULE_TAG = "MARKET_DEPTH_MODULE_TAG"

 val marketDepthModule = Kodein.Module(MARKET_DEPTH_MODULE_TAG) {

    bind<MarketDepthViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Built from the binding context plus one more injected instance.
        MarketDepthViewModel.instance(context,
           instance())
    }

    bind<MarketDepthRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val manager: ServiceManager = instance()
        val  remote = DepthRemoteDataSource(manager)
        MarketDepthRepository(remote)
    }
}
