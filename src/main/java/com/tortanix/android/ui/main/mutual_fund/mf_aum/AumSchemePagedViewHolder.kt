/*
 * Holds the views of one scheme row. binds writes the scheme name and the average fund-of-funds
 * value as text. It then hands back the holder's click stream for the caller to subscribe to.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.AumSchemeResponse
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AumSchemePagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    val scheme: TextView = view.findViewById(R.id.scheme)
    val nav : TextView = view.findViewById(R.id.nav)
    val scheme_details : LinearLayout = view.findViewById( R.id.scheme_detail)
    /**
     * Created once per holder and returned by every binds call, so rebinding reuses the same
     * stream.
     */
    private val clickSubject: PublishSubject<String> = PublishSubject.create()
    fun binds(data: AumSchemeResponse, position: Int): Observable<String> {

        scheme.text = data.schemeName
        nav.text  = data.avgFundofFunds.toString()

        return clickSubject
    }

}
