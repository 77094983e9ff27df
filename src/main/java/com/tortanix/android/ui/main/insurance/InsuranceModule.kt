/*
 * Registers, under the tag REPOS_MODULE_TAG, a Kodein module that supplies the insurance view
 * model and repository, each created once per Fragment lifecycle scope with its arguments resolved
 * from the container.
 */
package com.tortanix.android.ui.main.insurance

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val REPOS_MODULE_TAG = "REPOS_MODULE_TAG"

val insuranceKodeinModule = Kodein.Module(REPOS_MODULE_TAG) {
    bind<InsuranceViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        InsuranceViewModel.instance(context, instance())
    }
    // The repository wraps a new data source whose argument is also resolved from the container.
    bind<InsuranceRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        InsuranceRepository(
                InsuranceDataSource(instance())
        )
    }
}
