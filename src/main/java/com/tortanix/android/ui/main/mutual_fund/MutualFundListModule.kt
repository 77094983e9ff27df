/*
 * Registers a Kodein module that supplies the mutual fund list view model and its repository, each
 * created once per Fragment lifecycle scope. The view model binding pulls the repository from this
 * same module, and the repository wraps a NewFundDataSource built from an injected ServiceManager
 * bound elsewhere.
 */
package com.tortanix.android.ui.main.mutual_fund

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val NEW_FUND_MODULE_TAG = "NEW_FUND_MODULE_TAG"

val mutualFundKodeinModule = Kodein.Module(NEW_FUND_MODULE_TAG, false) {

    // One view model per Fragment, dropped when that fragment's lifecycle scope ends.
    bind<MutualFundListViewModel>() with scoped<Fragment>(
        AndroidLifecycleScope
    ).singleton {
        val repository = instance<MutualFundListRepository>()
        MutualFundListViewModel.instance(context, repository)
    }

    bind<MutualFundListRepository>() with scoped<Fragment>(
        AndroidLifecycleScope
    ).singleton {
        val serviceManager = instance<ServiceManager>()
        val dataSource = NewFundDataSource(serviceManager)
        MutualFundListRepository(dataSource)
    }

}
