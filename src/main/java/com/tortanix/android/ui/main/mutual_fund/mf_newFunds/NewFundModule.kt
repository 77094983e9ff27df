/*
 * Registers the Kodein bindings for the new-fund screen. The view model and the repository are
 * each created once per Fragment lifecycle scope.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val NEW_FUND_MODULE_TAG = "NEW_FUND_MODULE_TAG"

val newFundKodeinModule = Kodein.Module(NEW_FUND_MODULE_TAG) {

    // The multiItem scope keeps a separate singleton for each Fragment, so two fragments get two
    // view models.
    bind<NewFundViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        NewFundViewModel.instance(
            this.context,
            instance()
        )
    }

    bind<NewFundRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        // The data source receives its ServiceManager from the container, and the repository wraps
        // it.
        NewFundRepository(
            NewFundDataSource(
                instance()
            )
        )
    }


}
