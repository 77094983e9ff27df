/*
 * Registers the Kodein bindings for the gainer/loser screen: a view model and a repository, each
 * built once per Fragment and kept for as long as that Fragment's lifecycle scope lives.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val GAINER_LOSER_MODULE_TAG = "GAINER_LOSER_MODULE_TAG"

val gainerLoserKodeinModule = Kodein.Module(GAINER_LOSER_MODULE_TAG){
    // create viewmodel
    bind<GainerLoserViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        GainerLoserViewModel.instance(this.context , instance())
    }

    bind<GainerLoserRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        // The remote source takes its own dependency from the container by type, so that binding
        // has to be registered in another module.
        GainerLoserRepository(RemoteGainerLoserDataSource(instance()))
    }

}
