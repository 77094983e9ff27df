/*
 * Kodein module wiring the DSP screen: the view model gets its repository from the second binding,
 * and the repository wraps a data source built on the injected ServiceManager.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import androidx.fragment.app.Fragment
import com.tortanix.android.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val DSP_MODULE_TAG = "DSP_MODULE_TAG"

val dspKodeinModule = Kodein.Module(DSP_MODULE_TAG) {

    // Scoped singleton: one instance per Fragment lifecycle, shared by every lookup within that
    // Fragment.
    bind<DSPViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        DSPViewModel.instance(context, instance<DSPRepository>())
    }

    bind<DSPRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {

        val service: ServiceManager = instance()

        // 初始化远端数据源
        val remoteDataSource = DSPDataSource(service)

        // 注入
        DSPRepository(remoteDataSource)

    }

}
