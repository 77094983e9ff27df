/*
 * Registers this screen's Kodein bindings. Both the view model and the repository are singletons
 * scoped to a Fragment's lifecycle, so each fragment gets its own pair. The repository's data
 * source is built from a ServiceManager that the enclosing container must supply.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PORTFOLIO_MODULE_TAG: String = "PORTFOLIO_MODULE_TAG"

val detailPortfolioKodeinModule = Kodein.Module(PORTFOLIO_MODULE_TAG) {
    bind<PortfolioViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here `context` is the scoping Fragment. ViewModelProviders then hands back that
        // fragment's existing view model if one is already stored.
        PortfolioViewModel.instance(context, instance<ScreenerRepository>())
    }

    bind<ScreenerRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ScreenerRepository(with(instance<ServiceManager>()) { ScreenerDataSource(this) })
    }
}
