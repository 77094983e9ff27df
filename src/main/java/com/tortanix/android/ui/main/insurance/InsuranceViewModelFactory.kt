/*
 * Builds InsuranceViewModel instances around one repository for ViewModelProvider; the companion
 * extends SingletonHolderSingleArg over this constructor.
 */
package com.tortanix.android.ui.main.insurance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

/**
 * 保险,添加到主要保险的View model factory.
 */
class InsuranceViewModelFactory(private val repo: InsuranceRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Returns InsuranceViewModel whatever modelClass asks for; the unchecked cast holds only
        // for that class or a supertype.
        return InsuranceViewModel(repo) as T
    }

    companion object :
        SingletonHolderSingleArg<InsuranceViewModelFactory, InsuranceRepository>(
            ::InsuranceViewModelFactory
        )
}
