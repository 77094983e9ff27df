/*
 * Fills one deals row from a DealsResponse: the date, a name or view type, the traded quantity,
 * the percentage and the transaction, coloured by direction. The views are looked up once in init
 * and reused on every bind.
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

class DealsHeaderViewHolder(private val view: View) : AutoDisposeViewHolder(view){


    private val clickSubject = PublishSubject.create<String>()

    var value1: TextView
    var value2: TextView
    var value3: TextView
    var value4: TextView
    var value5: TextView
    var openDetails: LinearLayout

    init {
        value1 = view.findViewById(R.id.date)
        value2 = view.findViewById(R.id.name)
        value3 = view.findViewById(R.id.quantity)
        value4 = view.findViewById(R.id.percentage)
        value5 = view.findViewById(R.id.transaction)
        openDetails = view.findViewById(R.id.openDetails)
    }


    fun binds(data: DealsResponse,position : Int): Observable<String> {
        // Only the exact text "BUY" turns green; every other value, including an empty one, turns
        // red.
        if(data.transaction=="BUY"){
            value5.setTextColor(Color.GREEN)
        }else{
            value5.setTextColor(Color.RED)
        }
        value1.text = data.date
        // An identifier of "deals" shows the company name; any other value shows viewType instead.
        if(identifier=="deals")
            value2.text = data.name
        else
            value2.text = data.viewType
        value3.text = data.tradedQuantity
        // With an empty tranctionDate the raw values are shown. Otherwise, e.g. percentage "1.2",
        // transaction "SELL" and date D give "( 1.2 )" and "SELL On D".
        if(data.tranctionDate==""){
            value4.text = data.percentage
            value5.text = data.transaction
        }else{
            value4.text = "( "+data.percentage+" )"
            value5.text = data.transaction+" On "+data.tranctionDate
        }
        return clickSubject
    }

}
