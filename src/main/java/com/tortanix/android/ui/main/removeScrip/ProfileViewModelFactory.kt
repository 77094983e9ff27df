/*
 * Supplies the remove-scrip screen's view model, built from a profile repository; the companion
 * exposes the factory through SingletonHolderSingleArg, created from that repository.
 */
package com.tortanix.android.ui.main.removeScrip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg
import com.tortanix.android.ui.main.profile.ProfileRepository

class ProfileViewModelFactory (private val repo: ProfileRepository)
    : ViewModelProvider.Factory {
    /**
     * Returns a RemoveScripLocalDBViewModel for any requested modelClass, cast to T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = RemoveScripLocalDBViewModel(repo) as T

    companion object : SingletonHolderSingleArg<ProfileViewModelFactory, ProfileRepository>(::ProfileViewModelFactory)
}
