/*
 * Supplies RegistrationViewModel instances to ViewModelProvider; the companion builds the factory
 * from a repository through its constructor reference.
 */
package com.tortanix.android.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class RegistrationViewModelFactory(private val repo: RegistrationRepository)
    : ViewModelProvider.Factory {

    companion object : SingletonHolderSingleArg<RegistrationViewModelFactory, RegistrationRepository>(::RegistrationViewModelFactory)

    /**
     * Ignores modelClass and returns a new view model on the stored repository each call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RegistrationViewModel(repo) as T
    }
}
