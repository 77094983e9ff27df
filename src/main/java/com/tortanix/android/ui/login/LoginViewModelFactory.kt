/*
 * Supplies LoginViewModel to ViewModelProvider; the companion builds factories from a repository
 * through the constructor reference.
 */
package com.tortanix.android.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class LoginViewModelFactory(private val repo: LoginRepository)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Whatever modelClass asks for, a LoginViewModel is returned.
        return LoginViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<LoginViewModelFactory, LoginRepository>(
        ::LoginViewModelFactory
    )
}
