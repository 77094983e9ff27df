/*
 * Supplies ProfileViewModel instances built on one ProfileRepository: create ignores modelClass
 * and casts the result to T, and the companion builds factories through SingletonHolderSingleArg
 * from the constructor.
 */
package com.tortanix.android.ui.main.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class ProfileViewModelFactory(private val repo: ProfileRepository) : ViewModelProvider.Factory {
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    return ProfileViewModel(repo) as T
  }

  companion object : SingletonHolderSingleArg<ProfileViewModelFactory, ProfileRepository>(::ProfileViewModelFactory) {
  }
}
