/*
 * Declares the Kodein bindings that portfolio screens import: a PortfolioViewModel and a
 * PortfolioRepository backed by RemoteBseDataSource.
 */
package com.tortanix.android.ui.main.portfolio

import androidx.fragment.app.Fragment

import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PORTFOLIO_MODULE_TAG = "PORTFOLIO_MODULE_TAG"

val portfolioKodeinModule = Kodein.Module(PORTFOLIO_MODULE_TAG) {
    // There is one instance per Fragment lifecycle, so the same fragment keeps getting the same
    // view model until that lifecycle ends.
    bind<PortfolioViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        PortfolioViewModel.instance(context, instance())
    }
    bind<PortfolioRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        PortfolioRepository(RemoteBseDataSource(instance()))
    }
}
