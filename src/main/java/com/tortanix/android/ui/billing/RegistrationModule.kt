/*
 * Kodein module binding registration dependencies: a fragment-scoped view model taken from the
 * host activity's store, plus singleton sign-up data sources and repository.
 */
package com.tortanix.android.ui.billing

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val REGISTER_MODULE_TAG = "REGISTER_MODULE_TAG"

val registrationKodeinModule = Kodein.Module(REGISTER_MODULE_TAG) {

    // Taken from the activity's store, so fragments of one activity share one view model;
    // activity!! throws if the fragment is detached.
    bind<RegistrationViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ViewModelProviders.of(context.activity!!, RegistrationViewModelFactory.getInstance(instance()))
            .get(RegistrationViewModel::class.java)
    }

    bind<SignUpRemoteDataSource>() with singleton { SignUpRemoteDataSource(instance()) }

    bind<SignUpLocalDataSource>() with singleton { SignUpLocalDataSource() }

    // Both constructor arguments are resolved by type from this container.
    bind<RegistrationRepository>() with singleton {
        RegistrationRepository(instance(), instance())
    }
}
