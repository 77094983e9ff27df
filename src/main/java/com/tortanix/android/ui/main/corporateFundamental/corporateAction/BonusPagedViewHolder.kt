/*
 * Fills one corporate-action row with its ex-date and a detail line whose wording depends on the
 * identifier given at construction, then returns a subject that the adapter subscribes to.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.Bonus
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BonusPagedViewHolder(
    private val view: View,
    val identifier: String
) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    var expDate: TextView = view.findViewById(R.id.expDate)
    var details: TextView = view.findViewById(R.id.details)

    fun binds(data: Bonus, position: Int): Observable<String> {
        expDate.text = "Ex.Date : " + data.date
        if (identifier.equals("0")) {
            details.text = "Bonus " + data.startPrice
        } else if (identifier.equals("1")) {
            details.text = "Split from Rs." + data.startPrice + " to Rs." + data.endPrice
        } else {
            details.text = "Right " + data.startPrice + " @ offer price " + data.endPrice + " Rs."
        }
        return clickSubject
    }
}
