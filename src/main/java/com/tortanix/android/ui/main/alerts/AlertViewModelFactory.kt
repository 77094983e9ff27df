/*
 * Lets ViewModelProviders build an AlertViewModel around the repository given to this factory.
 */
package com.tortanix.android.ui.main.alerts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class AlertViewModelFactory(private val repo: AlertRepository) : ViewModelProvider.Factory {

    /**
     * Returns an AlertViewModel whatever modelClass asks for. The cast only holds when T is
     * AlertViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AlertViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<AlertViewModelFactory, AlertRepository>(::AlertViewModelFactory)
}
