package com.tortanix.android.ui.main.technical

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val REPOS_MODULE_TAG = "REPOS_MODULE_TAG"
//Description:This class DI injector class to store the object of corresponding repository and viewModel files
//Kodein is Dependency injection Library for kotlin
val technicalKodeinModule = Kodein.Module(REPOS_MODULE_TAG) {
    // One view model per fragment lifecycle, released when the fragment is destroyed. The second
    // argument is resolved from this container.
    bind<TechnicalViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        TechnicalViewModel.instance(
            context,
            instance()
        )
    }
    // Each fragment scope gets its own repository and data source, sharing the container's
    // ServiceManager.
    bind<TechnicalRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val serviceManager = instance<ServiceManager>()
        val remoteTechnicalDataSource = RemoteTechnicalDataSource(serviceManager)
        TechnicalRepository(remoteTechnicalDataSource)
    }
}
