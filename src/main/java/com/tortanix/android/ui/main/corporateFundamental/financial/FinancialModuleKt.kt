/*
 * Registers a Kodein module binding FinancialViewModel and FinancialRepository, each scoped to a
 * Fragment, so every fragment gets its own single instance of each. The view model receives the
 * fragment as context.
 */
@file:JvmName("FinancialModuleKt")

package com.tortanix.android.ui.main.corporateFundamental.financial

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val FINANCIAL_MODULE_TAG = "FINANCIAL_MODULE_TAG"

val financialKodeinModule = Kodein.Module(FINANCIAL_MODULE_TAG){
    // AndroidLifecycleScope.multiItem keeps one instance per Fragment and drops it when that
    // fragment is destroyed.
    bind<FinancialViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        FinancialViewModel.instance(
            context,
            instance()
        )
    }

    bind<FinancialRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        FinancialRepository(
            FinancialDataSource(instance())
        )
    }
}
