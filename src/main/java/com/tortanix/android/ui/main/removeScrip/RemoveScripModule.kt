/*
 * Registers, under a tagged Kodein module, a RemoveScripViewModel and a removeScripRepository,
 * each kept as one instance per FragmentActivity lifecycle scope; the view model takes the
 * repository from the container.
 */
package com.tortanix.android.ui.main.removeScrip

import androidx.fragment.app.FragmentActivity
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val REPOS_MODULE_TAG = "REPOS_MODULE_TAG"

val removeScripModule = Kodein.Module(REPOS_MODULE_TAG) {
    bind<RemoveScripViewModel>() with scoped<FragmentActivity>(AndroidLifecycleScope).singleton { RemoveScripViewModel.instance(context, instance()) }
    bind<removeScripRepository>() with scoped<FragmentActivity>(AndroidLifecycleScope).singleton {

        // The data source gets its own dependency from the container, and the repository wraps it.
        val source = RemoveScripDataSource(instance())
        removeScripRepository(source)
    }


}
