/*
 * Fills one row of a peer comparison list with four text fields, and the identifier given at
 * construction picks which metric goes in the third column. binds colors the percentage field and
 * returns the holder's click subject.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.PeerData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PeerPagedViewHolder(
    private val view: View
    , val identifier: String
) : AutoDisposeViewHolder(view) {
    var value1: TextView = view.findViewById(R.id.company)
    var value2: TextView = view.findViewById(R.id.price)
    var value3: TextView = view.findViewById(R.id.value)
    var value4: TextView = view.findViewById(R.id.percentage)



    /**
     * One subject per holder, so binds returns this same instance on every call.
     */
    private val clickSubject = PublishSubject.create<String>()

    fun binds(data: PeerData,position:Int): Observable<String> {
        // Both branches set a color, so a recycled holder never keeps the previous row's color;
        // for example "-1.2" turns red, while "0.5" or an empty string turns green.
        if(data.percentage.startsWith("-"))
            value4.setTextColor(Color.RED) else value4.setTextColor(Color.GREEN)

        // "1" shows value, "2" netProfit, "3" PERatio, and any other identifier, such as "4",
        // falls through to netSales; company, price and percentage are the same in every branch.
        if(identifier == "1"){
            value1.text = data?.company
            value2.text = data?.price
            value3.text = data?.value
            value4.text = data?.percentage
        }else if(identifier == "2") {
            value1.text = data?.company
            value2.text = data?.price
            value3.text = data?.netProfit
            value4.text = data?.percentage
        }else if(identifier == "3") {
            value1.text = data?.company
            value2.text = data?.price
            value3.text = data?.PERatio
            value4.text = data?.percentage
        }else {
            value1.text = data?.company
            value2.text = data?.price
            value3.text = data?.netSales
            value4.text = data?.percentage
        }
        return clickSubject
    }
}
