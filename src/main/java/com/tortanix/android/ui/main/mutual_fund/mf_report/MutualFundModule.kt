/*
 * Registers Kodein bindings that give each Fragment its own MutualFundRepository and
 * MutualFundViewModel, with the view model built on the repository from the same scope.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import androidx.fragment.app.Fragment

import com.tortanix.android.http.service.ServiceManager

import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MUTUAL_FUND_MODULE_TAG = "MUTUAL_FUND_MODULE_TAG"

val mutualFundKodeinModule = Kodein.Module(name = MUTUAL_FUND_MODULE_TAG) {
    bind<MutualFundViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MutualFundViewModel.instance(
            context,
            instance<MutualFundRepository>()
        )
    }

    // The data source is created inline, so each repository gets its own, sharing only the
    // injected ServiceManager.
    bind<MutualFundRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MutualFundRepository(
            MutualFundDataSource(
                instance<ServiceManager>()
            )
        )
    }

}
