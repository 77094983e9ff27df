/*
 * Lets ViewModelProviders build IpoViewModel instances on the repository given here.
 */
package com.tortanix.android.ui.main.ipo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

@Suppress("UNCHECKED_CAST")
class IpoViewModelFactory(private val ipo: IpoRepository) : ViewModelProvider.Factory {

    companion object : SingletonHolderSingleArg<IpoViewModelFactory, IpoRepository>(::IpoViewModelFactory)

    /**
     * modelClass is ignored and an IpoViewModel is always returned, so the unchecked cast holds
     * only when that class is requested.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return IpoViewModel(ipo) as T
    }
}
