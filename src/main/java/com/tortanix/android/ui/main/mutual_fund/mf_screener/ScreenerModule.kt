/*
 * Registers the screener's view model and repository with Kodein, each created once per Fragment
 * lifecycle scope, so a fragment and the objects built for it share the same instances.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import androidx.fragment.app.Fragment

import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val SCREENER_MODULE_TAG = "SCREENER_MODULE_TAG"

val screenerKodeinModule = Kodein.Module(SCREENER_MODULE_TAG) {

    // 基金筛选页面
    bind<ScreenerViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ScreenerViewModel.instance(context, instance())
    }

    // ScreenerRepository
    bind<ScreenerRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The repository wraps a data source that is built from an instance the container
        // resolves.
        ScreenerRepository(
            ScreenerDataSource(instance())
        )
    }
}
