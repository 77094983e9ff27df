package com.tortanix.android.ui.main.reports.benchmark_rate_report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

/**
 * Creates the [BenchmarkrateViewModel] for a [BenchmarkRateRepository].
 * The companion hands out the factory through [SingletonHolderSingleArg].
 */
public class ReportsViewModelFactory(private val repo: BenchmarkRateRepository): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not checked; every request yields a BenchmarkrateViewModel over the same
        // repo.
        return BenchmarkrateViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<ReportsViewModelFactory, BenchmarkRateRepository>(::ReportsViewModelFactory)
}
