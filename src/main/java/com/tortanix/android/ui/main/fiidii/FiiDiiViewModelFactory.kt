/*
 * Supplies ViewModelProvider with FiiDiiViewModel instances bound to one repository, and its
 * companion holds a shared factory.
 */
package com.tortanix.android.ui.main.fiidii

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class FiiDiiViewModelFactory(private val fiiDiii: FiiDiiRepository) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // modelClass is ignored, so any requested class receives a FiiDiiViewModel, hence the
        // unchecked cast.
        return FiiDiiViewModel(fiiDiii) as T
    }

    companion object :
        SingletonHolderSingleArg<FiiDiiViewModelFactory, FiiDiiRepository>(
            ::FiiDiiViewModelFactory
        )
}
