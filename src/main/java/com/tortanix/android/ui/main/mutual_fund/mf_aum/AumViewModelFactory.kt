/*
 * Supplies ViewModelProviders with AumViewModel instances built around a single repository.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class AumViewModelFactory(private val aum: AumRepository) :
    ViewModelProvider.Factory {
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    // modelClass is ignored, so a request for any class gets an AumViewModel.
    @Suppress("UNCHECKED_CAST") return AumViewModel(aum) as T
  }

  companion object :
      SingletonHolderSingleArg<
          AumViewModelFactory, AumRepository> (::AumViewModelFactory)
}
