/*
 * Fills one report row's two text views, both sized from AppConstants.fontSize, choosing which
 * fields to show by checking which text field is empty. The adapter subscribes its own subject to
 * the observable that binds returns, and sets its click listener on open_BenchmarkRate.
 */
package com.tortanix.android.ui.main.reports.benchmark_rate_report

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.BenchmarkRateReport
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BenchmarkRatePagedViewHolder (private val view: View) : AutoDisposeViewHolder(view) {

    private val clickSubject = PublishSubject.create<String>()
    private val description_benchmarkrateDetails: TextView = view.findViewById(R.id.description_benchmarkrateDetails)
    private val ltp_benchmarkrateDetails: TextView = view.findViewById(R.id.ltp_benchmarkrateDetails)
    val open_BenchmarkRate: LinearLayout = view.findViewById(R.id.open_benchmarkrateDetails) as LinearLayout

    fun binds(data: BenchmarkRateReport, position: Int): Observable<String> {
        val fontSize = AppConstants.fontSize.toFloat()
        if(data.nCouponRate==""){
            description_benchmarkrateDetails.text=data.strSymbolDes
            description_benchmarkrateDetails.textSize =fontSize
            ltp_benchmarkrateDetails.text=data.nReportDate.toString()
            ltp_benchmarkrateDetails.textSize =fontSize

        }
        // This check runs after the first one, so when both fields are empty this branch's text
        // wins. For example, coupon "7.5" and residual days 120 show "7.5%120".
        if(data.strSymbolDes==""){
            description_benchmarkrateDetails.text=data.nCouponRate.toString()+ "%" + data.nResidualDaysToMaturity
            description_benchmarkrateDetails.textSize =fontSize
            ltp_benchmarkrateDetails.text=data.nCouponRate.toString()
            ltp_benchmarkrateDetails.textSize =fontSize
        }
        // The adapter's subscription to this subject is disposed through AutoDispose, tied to this
        // holder.
        return clickSubject


    }
}
