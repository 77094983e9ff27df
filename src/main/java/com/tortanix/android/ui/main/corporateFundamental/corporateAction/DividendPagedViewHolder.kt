/*
 * Fills one dividend row with its ex-date and a one-line summary. binds returns the holder's
 * single PublishSubject, so repeated binds hand back the same stream.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.Dividend
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DividendPagedViewHolder constructor(private val view: View):
    AutoDisposeViewHolder(view) {

    var expDate: TextView = view.findViewById<TextView>(R.id.expDate)
    var details: TextView = view.findViewById<TextView>(R.id.details)

    private val clickSubject = PublishSubject.create<String>()

    fun binds(data: Dividend, position: Int): Observable<String> {
        expDate.text = "Ex.Date : "+data.date

        // For example, name "Final", percentage 50 and price 5 give "Final : 50% @ Rs.5 per
        // share"; null fields print as "null".
        details.text = data.name + " : " + data.percentage + "% @ Rs." + data.price + " per share"

       return clickSubject

    }

}
