/*
 * Callback interface that receives the BenchmarkRateReport a user selected.
 */
package com.tortanix.android.ui.main.reports.benchmark_rate_report

import com.tortanix.android.entity.BenchmarkRateReport

interface OnBenchmarkRateSelected {
    fun onBenchmarkRateSelected(data: BenchmarkRateReport)
}
