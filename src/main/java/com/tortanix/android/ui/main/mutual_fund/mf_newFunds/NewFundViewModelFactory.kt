/*
 * Creates NewFundViewModel around one repository for ViewModelProviders.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

@Suppress("UNCHECKED_CAST")
class NewFundViewModelFactory(private val newFund: NewFundRepository) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so the unchecked cast holds only when NewFundViewModel is requested,
     * as instance does.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        NewFundViewModel(newFund) as T

    companion object :
        SingletonHolderSingleArg<NewFundViewModelFactory, NewFundRepository>(::NewFundViewModelFactory)

}
