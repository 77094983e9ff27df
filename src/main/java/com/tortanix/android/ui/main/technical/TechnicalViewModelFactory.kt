package com.tortanix.android.ui.main.technical

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

/**
 * singleton factory to provide TechnicalViewModelFactory as a singleton instance with a param: TechnicalRepository
 */
class TechnicalViewModelFactory(private val repo: TechnicalRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored and a TechnicalViewModel is always returned, so this factory
        // should only be asked for that class.
        return TechnicalViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<TechnicalViewModelFactory, TechnicalRepository>(::TechnicalViewModelFactory)
}
