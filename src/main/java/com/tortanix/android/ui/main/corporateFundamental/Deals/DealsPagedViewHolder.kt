/*
 * Fills one row of the deals list from a DealsResponse. The row's text views are looked up once
 * and then coloured and formatted on every bind. Each bind returns this holder's click subject.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.DealsResponse
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DealsPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    /**
     * binds returns this same subject on every call, so all binds for a recycled holder give back
     * one shared stream.
     */
    private val clickSubject = PublishSubject.create<String>()
     var value2: TextView
     var  value3: TextView
     var value4: TextView
     var value5: TextView
      var openDetails: LinearLayout

    /**
     * The view lookups run once per holder, so repeated binds reuse the same views.
     */
    init {
        value2 = view.findViewById(R.id.name)
        value3 = view.findViewById(R.id.quantity)
        value4 = view.findViewById(R.id.percentage)
        value5 = view.findViewById(R.id.transaction)
        openDetails = view.findViewById(R.id.openDetails)
    }


    fun binds(data: DealsResponse, position: Int):Observable<String>{
        // Only the exact string "BUY" turns the text green. Any other value, including null, falls
        // to red.
        if (data.transaction == "BUY") {
            value5.setTextColor(Color.GREEN)
        } else {
            value5.setTextColor(Color.RED)
        }
        if (identifier == "deals") {
            value2.setText(data.name)
        } else {
            value2.setText(data.viewType)
        }
        value3.setText(data.tradedQuantity)
        // A null date is not equal to "", so it takes the formatted branch. With a date present, a
        // percentage of 1.5 shows as "( 1.5 )", and the transaction text gets " On " plus the
        // date.
        if (data.tranctionDate == "") {
            value4.setText(data.percentage)
            value5.setText(data.transaction)
        } else {
            value4.setText("( " + data.percentage + " )")
            value5.setText(data.transaction + " On " + data.tranctionDate)
        }
        return clickSubject
    }
}
