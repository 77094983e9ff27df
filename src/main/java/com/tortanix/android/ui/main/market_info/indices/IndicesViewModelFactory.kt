/*
 * Builds IndicesViewModel around one repository when ViewModelProvider asks for a new instance.
 */
package com.tortanix.android.ui.main.market_info.indices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

@Suppress("UNCHECKED_CAST")
class IndicesViewModelFactory(
    private val indices: IndicesRepository
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked; every call returns a new IndicesViewModel cast to T, sharing the
     * same repository.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return IndicesViewModel(indices) as T
    }

    /**
     * Supplies getInstance(repository); IndicesViewModel.instance uses the constructor.
     */
    companion object : SingletonHolderSingleArg<IndicesViewModelFactory, IndicesRepository>(
        ::IndicesViewModelFactory
    )
}
