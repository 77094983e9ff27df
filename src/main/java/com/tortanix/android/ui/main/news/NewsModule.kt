/*
 * Defines reposKodeinModule, which binds NewsViewModel and NewsRepository to a Fragment's
 * lifecycle; the repository reads remote data through RemoteNewsDataSource over the injected
 * ServiceManager.
 */
package com.tortanix.android.ui.main.news

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton
import org.kodein.di.android.x.AndroidLifecycleScope

/** DI图 */
const val REPOS_MODULE_TAG = "REPOS_MODULE_TAG"
val reposKodeinModule = Kodein.Module(REPOS_MODULE_TAG) {

    // With the multiItem scope, each Fragment instance gets its own singleton, created on its
    // first request.
    bind<NewsViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        NewsViewModel.instance(context, instance())
    }

    bind<NewsRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        val mHttpManager = instance<ServiceManager>()
        NewsRepository(
            RemoteNewsDataSource(
                mHttpManager
            )
        )
    }

}
