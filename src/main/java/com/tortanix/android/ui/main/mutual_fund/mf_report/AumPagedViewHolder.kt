/*
 * Holds the views of one item_aum row. binds writes a DSPResponse's scheme name and NAV into two
 * text views. It then returns the holder's click Observable, which the adapter subscribes to on
 * every bind.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.DSPResponse

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AumPagedViewHolder(private val view: View): AutoDisposeViewHolder(view) {

    private val clickSubject = PublishSubject.create<String>()

    val scheme: TextView = view.findViewById(R.id.scheme)
    val nav: TextView = view.findViewById(R.id.nav)
    /**
     * This is public so the adapter can attach the row's click listener.
     */
    val scheme_details: LinearLayout = view.findViewById(R.id.scheme_detail)


    fun binds(data: DSPResponse, position: Int): Observable<String> {
        scheme.text=data.schemeName.toString()
        nav.text=data.nav.toString()
        return clickSubject
    }
}
