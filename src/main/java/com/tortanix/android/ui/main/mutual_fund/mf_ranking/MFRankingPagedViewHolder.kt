/*
 * Binds one ranking row: finds the scheme, NAV, net-change and detail views once, then binds fills
 * the texts and returns the holder's click stream.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.MfrankingResponse

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MFRankingPagedViewHolder(
        private val view: View
) : AutoDisposeViewHolder(view) {

    private val clickSubject = PublishSubject.create<String>()

    val scheme:TextView = view.findViewById(R.id.scheme)
    val nav:TextView = view.findViewById(R.id.nav)
    val scheme_details:LinearLayout = view.findViewById(R.id.scheme_detail)
    val navper:TextView = view.findViewById(R.id.navper)


    /**
     * The same subject is returned on every bind, so each rebind adds a subscription that
     * AutoDispose ties to this holder.
     */
    fun binds(data:MfrankingResponse,position:Int):Observable<String> {
        scheme.text= data.schemeName.toString()
        nav.text= data.currentNAV.toString()
        navper.text=data.netChange.toString()
        return  clickSubject
    }

}
