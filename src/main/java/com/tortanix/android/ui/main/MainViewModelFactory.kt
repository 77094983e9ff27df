/*
 * Lets the lifecycle ViewModel provider build MainViewModel instances that are bound to one
 * repository.
 */
package com.tortanix.android.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class MainViewModelFactory(private val repo: MainViewRepository)
    : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, and a new MainViewModel over repo is returned through an unchecked
     * cast.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return MainViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<MainViewModelFactory, MainViewRepository>(
        ::MainViewModelFactory
    )
}
