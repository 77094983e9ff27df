/*
 * Holds the views of one screener row and fills the scheme name, AMFI code and latest NAV from an
 * MFScreener.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.MFScreener

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AumPagedViewHolder(private val view: View): AutoDisposeViewHolder(view) {
    /**
     * Each holder has one subject, and binds returns that same subject each time, so repeated
     * binds hand callers the same stream.
     */
    private val clickSubject: PublishSubject<String> = PublishSubject.create()
    val scheme_detail: LinearLayout = itemView.findViewById(R.id.scheme_detail)
    val scheme: TextView = itemView.findViewById(R.id.scheme)
    val amfiCode: TextView = itemView.findViewById(R.id.amfi_code)
    val latestNav: TextView = itemView.findViewById(R.id.latest_nav)

    fun binds(data: MFScreener, position: Int): Observable<String> {
        scheme.text = data.fundName
        amfiCode.text = data.aMFICode
        latestNav.text = data.latestNav
        return clickSubject

    }
}
