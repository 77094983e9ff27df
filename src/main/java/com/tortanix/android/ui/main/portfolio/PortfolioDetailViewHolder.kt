/*
 * Fills one transaction row of the portfolio detail list from a PmsDetailData: type, quantity with
 * a computed value under it, and price. binds writes the three TextViews, which are looked up once
 * at construction, and returns the holder's click subject.
 */
package com.tortanix.android.ui.main.portfolio

import android.view.View
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.PmsDetailData

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PortfolioDetailViewHolder(private val view: View): AutoDisposeViewHolder(view) {

    val transactionType : TextView = view.findViewById(R.id.transaction_type)
    val quantity : TextView = view.findViewById(R.id.quantity)
    val price : TextView = view.findViewById(R.id.price)

    /**
     * Each holder has its own subject, which binds returns so the caller can subscribe to this
     * row's clicks.
     */
    private val clickSubject = PublishSubject.create<String>()


    fun binds(data: PmsDetailData, position: Int): Observable<String> {
        transactionType.text = data.transactionType
        val detailQuantity = data.detailQuantity
        val netChange = data.netChange
        // Second line is netChange times quantity, e.g. "10" and "1.5" show "10\n15.0";
        // non-numeric text shows the quantity alone.
        val product = netChange.toDoubleOrNull()?.let { n -> data.detailQuantity.toDoubleOrNull()?.let { n * it } }
        quantity.text = if (product != null) detailQuantity + "\n" + product else detailQuantity
        // The price is shown exactly as given, without parsing.
        price.text = data.detailPrice

        return clickSubject
    }
}
