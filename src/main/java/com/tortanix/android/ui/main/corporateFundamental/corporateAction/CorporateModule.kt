/*
 * Binds the corporate-action view model and its repository in a Kodein module, with one instance
 * of each per Fragment lifecycle scope; the view model receives the repository bound here.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

/**
 *@description: User Profile Kodein 模塊
 */

const val USER_PROFILE_MODULE_TAG = "USER_PROFILE_MODULE_TAG"

val userProfileKodeinModule =  Kodein.Module(USER_PROFILE_MODULE_TAG) {
    bind<CorporateViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CorporateViewModel.instance(context, instance<CorporateRepository>())
    }

    bind<CorporateRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The data source's argument is resolved from the container by its parameter type.
        CorporateRepository(CorporateActionDataSource(instance()))
    }

}
