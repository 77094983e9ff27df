/*
 * Registers the ticker TV view model and repository with Kodein, each kept as one instance per
 * Fragment for as long as that Fragment's lifecycle scope lasts.
 */
package com.tortanix.android.ui.main.tickertv

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val TICKERTV_MODULE_TAG = "TICKERTV_MODULE_TAG"
val tickertvKodeinModule = Kodein.Module(TICKERTV_MODULE_TAG) {
    // Here context is the scoping Fragment, so the view model comes from that Fragment's ViewModel
    // store.
    bind<TickertvViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        TickertvViewModel.instance(context, instance())
    }
    bind<TickertvRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        TickertvRepository(TickerTvDataSource(instance()))
    }
}
