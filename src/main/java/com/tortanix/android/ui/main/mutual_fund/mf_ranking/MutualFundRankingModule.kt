/*
 * Kodein bindings for the mutual fund ranking screen: the view model is built on a repository,
 * which is built on an MFRankingDataSource wrapping the injected ServiceManager.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MFRANKING_MODULE_TAG = "MFRANKING_MODULE_TAG"

val mfrankingKodeinModule = Kodein.Module(MFRANKING_MODULE_TAG) {
    // Here context is the scoping Fragment, and instance() resolves the repository bound below for
    // that same fragment.
    bind<MutualFundRankingViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MutualFundRankingViewModel.instance(context, instance())
    }
    bind<MutualFundRankingRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        val serviceManager: ServiceManager = instance()
        val serviceapi = MFRankingDataSource(serviceManager);
        MutualFundRankingRepository(serviceapi)
    }
}
