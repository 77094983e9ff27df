/*
 * Creates UserProfileViewModel instances around one repository for ViewModelProviders. The
 * companion hands the constructor to SingletonHolderSingleArg.
 */
package com.tortanix.android.ui.main.userProfile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class UserProfileViewModelFactory(private val userProfile: UserProfileRepository) :
    ViewModelProvider.Factory {
    companion object :
        SingletonHolderSingleArg<UserProfileViewModelFactory, UserProfileRepository>(
            ::UserProfileViewModelFactory
        )

    /**
     * modelClass is ignored, so this factory must only be asked for UserProfileViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        UserProfileViewModel(userProfile) as T
}
