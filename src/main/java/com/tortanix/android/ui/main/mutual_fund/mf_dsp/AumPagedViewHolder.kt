/*
 * Holds the views of one fund row, writes the scheme name and NAV text from a DSPResponse into
 * them, and returns a string subject that the adapter subscribes to its own shared subject.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.DSPResponse

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AumPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    /**
     * scheme and nav are nullable, so binds writes their text only when the layout has those ids.
     */
    val scheme: TextView?
    val nav: TextView?
    val scheme_details: LinearLayout
    private val clickSubject = PublishSubject.create<String>()

    init {
        scheme = view.findViewById(R.id.scheme)
        nav = view.findViewById(R.id.nav)
        scheme_details = view.findViewById(R.id.scheme_detail)
    }

    fun binds(data: DSPResponse, position: Int): Observable<String> {

        scheme?.text = data.schemeName
        nav?.text = data.nav.toString()

        return clickSubject

    }

}
