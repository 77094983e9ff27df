/*
 * Binds BSEViewModel and BSERepository as singletons scoped to a Fragment's Android lifecycle, so
 * each fragment reuses one instance of each while it lives. The repository is built on a
 * RemoteBseDataSource whose dependency is resolved from the graph.
 */
package com.tortanix.android.ui.main.market_info.bse30

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val BSE_MODULE_TAG = "BSE_MODULE_TAG"

val bseNiftyKodeinModule = Kodein.Module(BSE_MODULE_TAG) {

    bind<BSEViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        BSEViewModel.instance(context, instance())
    }

    bind<BSERepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        BSERepository(RemoteBseDataSource(instance()))
    }
}
