/*
 * Gives ViewModelProviders an AnalysisViewModel built on this factory's repository.
 */
package com.tortanix.android.ui.main.analysis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.rhine.util.SingletonHolderSingleArg

class AnalysisViewModelFactory constructor(private val analysis : AnalysisRepository) : ViewModelProvider.Factory {
 companion object : SingletonHolderSingleArg<AnalysisViewModelFactory,
							AnalysisRepository>(::AnalysisViewModelFactory)
 /**
  * The unchecked cast returns an AnalysisViewModel whatever class is asked for.
  */
 override fun <T : ViewModel?> create(modelClass: Class<T>): T = AnalysisViewModel(analysis) as T
}
