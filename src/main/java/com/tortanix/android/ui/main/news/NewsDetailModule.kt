/*
 * Declares a Kodein module that supplies the news detail view model and its repository, each
 * created once per Fragment lifecycle scope.
 */
package com.tortanix.android.ui.main.news

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val DETAIL_MODULE_TAG = "DETAIL_MODULE_TAG"
val newsDetailKodeinModule = Kodein.Module(DETAIL_MODULE_TAG) {

    // Here context is the Fragment, and instance() resolves the NewsRepository bound below.
    bind<NewsDetailViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        NewsDetailViewModel.instance(context, instance())
    }

    bind<NewsRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {

        val svrManager = instance<ServiceManager>()
        // The repository reads through a remote source built on the injected ServiceManager.
        val dtsRemote = RemoteNewsDataSource(svrManager)

        NewsRepository(dtsRemote)
    }

}
