/*
 * Hands the repository to each new ShareHoldingViewModel; the companion builds the factory from
 * its constructor.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class ShareHoldingViewModelFactory constructor(private val shareHolding: ShareHoldingRepository) :
    ViewModelProvider.Factory {

    companion object :
            SingletonHolderSingleArg<ShareHoldingViewModelFactory, ShareHoldingRepository>(::ShareHoldingViewModelFactory)

    /**
     * Ignores modelClass and always builds a ShareHoldingViewModel, so the cast fits only requests
     * for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ShareHoldingViewModel(shareHolding) as T
}
