/*
 * Builds a Kodein module that binds the report's view model and repository as singletons scoped to
 * a Fragment's Android lifecycle, and exposes the module through getFimmdaKodeinModule.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val REPOS_MODULE_TAG = "REPOS_MODULE_TAG"
private val fimmdaKodeinModule = Kodein.Module(REPOS_MODULE_TAG) {
    bind<CfrmGetFIMMDAViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CfrmGetFIMMDAViewModel.instance(context, instance<CfrmGetFIMMDARepository>())
    }
    // The repository wraps a remote data source built on the ServiceManager that the enclosing
    // container provides, and the view model binding above receives this same fragment-scoped
    // repository.
    bind<CfrmGetFIMMDARepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val serviceManager = instance<ServiceManager>()
        val dataSource = RemoteCfrmGetFIMMDADataSource(serviceManager)
        CfrmGetFIMMDARepository(dataSource)
    }
}


fun getFimmdaKodeinModule(): Kodein.Module = fimmdaKodeinModule
