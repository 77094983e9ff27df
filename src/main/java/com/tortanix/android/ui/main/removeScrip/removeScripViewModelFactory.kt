/*
 * Builds a RemoveScripViewModel from the held repository whatever modelClass is requested, casting
 * it to T; the companion extends SingletonHolderSingleArg with this constructor, taking the
 * repository as its argument.
 */
package com.tortanix.android.ui.main.removeScrip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class removeScripViewModelFactory(private val repo:removeScripRepository) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RemoveScripViewModel(repo) as T
    }

    companion object :
        SingletonHolderSingleArg<removeScripViewModelFactory, removeScripRepository>(::removeScripViewModelFactory)

}
