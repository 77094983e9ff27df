/*
 * Holds the views of one AUM list row and fills them from an AumResponse. binds returns a
 * per-holder event stream that the adapter subscribes to.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.AumResponse
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AumPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    val scheme = view.findViewById(R.id.scheme) as TextView
    val nav = view.findViewById(R.id.nav) as TextView


    val scheme_details = view.findViewById(R.id.scheme_detail) as LinearLayout
    /**
     * Created once per holder, so the same subject is handed out again each time a recycled view
     * is rebound.
     */
    private val clickSubject = PublishSubject.create<String>()

    /**
     * Writes the scheme name and the avgFundofFunds value into the two text views through string
     * templates. The position argument is not read. The returned subject is the holder's own.
     */
    @SuppressLint("CheckResult")
    fun binds(data: AumResponse, position: Int): Observable<String> {

        scheme.text = "${data.schemeName}"

        nav.text = "${data.avgFundofFunds}"


        return clickSubject
    }


}
