/*
 * Holds the views for one NAV report row. binds writes the scheme name and current NAV into their
 * text views and returns the holder's click subject.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.MfnavResponse

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MFNavReportPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    private val   clickSubject: PublishSubject<String> = PublishSubject.create()
    val scheme: TextView              = view.findViewById(R.id.scheme)
    val nav: TextView                 = view.findViewById(R.id.nav)
    val scheme_details: LinearLayout  = view.findViewById(R.id.scheme_detail)


    /**
     * Every call returns the same subject instance, so repeated binds of this holder share one
     * click stream.
     */
    fun binds(data: MfnavResponse, position: Int): Observable<String> {
        scheme     .text = data.schemeName
        nav        .text = data.currentNAV
        return clickSubject
    }
}
