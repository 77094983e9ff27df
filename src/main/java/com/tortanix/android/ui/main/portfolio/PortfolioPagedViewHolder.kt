/*
 * Fills one summary row of the portfolio list from a PmsData: symbol, last traded price, profit
 * and loss, market value and cost value. binds copies each string into its TextView unchanged,
 * with no parsing or formatting, and returns the holder's click subject for the caller to
 * subscribe to.
 */
package com.tortanix.android.ui.main.portfolio

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.PmsData

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PortfolioPagedViewHolder(private val view: View): AutoDisposeViewHolder(view) {

    val symbol : TextView = view.findViewById(R.id.symbol_name)
    val ltp :TextView = view.findViewById(R.id.ltp)
    val profitLoss : TextView = view.findViewById(R.id.profit_loss)
    val marketValue : TextView = view.findViewById(R.id.market_value)
    val costValue : TextView = view.findViewById(R.id.cost_value)
    /**
     * This is the layout holding the row's figures; binds leaves it untouched.
     */
    val pmsData : LinearLayoutCompat = view.findViewById(R.id.pms_data)

    /**
     * The subject is created once per holder, so every bind of a recycled holder returns the same
     * subject.
     */
    private val clickSubject = PublishSubject.create<String>()


    fun binds(data: PmsData, position: Int): Observable<String> {
        symbol.text = data.symbol
        ltp.text = data.ltp
        profitLoss.text = data.profitAndLoss
        marketValue.text = data.marketValue
        costValue.text = data.costvalue

        return clickSubject
    }
}
