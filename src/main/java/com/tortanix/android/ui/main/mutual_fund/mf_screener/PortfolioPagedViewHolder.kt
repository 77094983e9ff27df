/*
 * Fills one portfolio holding row with text from a response item. It also gives the adapter a
 * click stream for the row. The subject lives for the holder's lifetime, so every bind of the same
 * holder returns the same stream.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.PortfolioDataResponse
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PortfolioPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    val scheme_detail: LinearLayout = view.findViewById(R.id.scheme_detail)
    val scheme: TextView = view.findViewById(R.id.scheme)
    val amfiCode: TextView = view.findViewById(R.id.amfi_code)
    val latestNav: TextView = view.findViewById(R.id.latest_nav)

    private val clickSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Copies holding, instruments and netAsset into the scheme, AMFI-code and NAV views. The
     * returned subject is the same one on every call, so a caller that subscribes on each bind
     * adds another subscriber to the shared stream.
     */
    fun binds(data: PortfolioDataResponse, position: Int): Observable<String> {
        scheme.text = data.holding
        amfiCode.text = data.instruments
        latestNav.text = data.netAsset

        return clickSubject
    }
}
