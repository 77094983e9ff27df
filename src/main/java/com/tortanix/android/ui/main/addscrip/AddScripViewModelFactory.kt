/*
 * Supplies AddScripViewModel to ViewModelProvider, built with the repository it was given. create
 * ignores modelClass and returns that type whatever is asked. The companion object exposes a
 * single-argument singleton holder for the factory.
 */
package com.tortanix.android.ui.main.addscrip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class AddScripViewModelFactory(private val repo: AddScripRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return AddScripViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<AddScripViewModelFactory, AddScripRepository>(::AddScripViewModelFactory)
}
