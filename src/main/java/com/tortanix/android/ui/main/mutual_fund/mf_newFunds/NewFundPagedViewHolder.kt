package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.NewFunds
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class NewFundPagedViewHolder internal constructor(private val view: View) : AutoDisposeViewHolder(view) {

    /**
     * A relay used to bubble up the click events of the item.
     */
    private val clickSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * scheme is non-null, so the layout must contain R.id.scheme. The other views are optional and
     * are skipped when absent.
     */
    val scheme: TextView = view.findViewById(R.id.scheme)
    val type: TextView? = view.findViewById(R.id.type)
    val cat: TextView? = view.findViewById(R.id.cat)
    val close: TextView? = view.findViewById(R.id.close)
    val launch: TextView? = view.findViewById(R.id.launch)
    val amount: TextView? = view.findViewById(R.id.amount)
    val offer: TextView? = view.findViewById(R.id.offer)


    /**
     * Bind the new fund's details at [position].
     *
     * @param data     the new fund
     * @param position the adapter position
     * @return a [Observable] of click of the item
     */
    fun binds(data: NewFunds, position: Int): Observable<String> {


        scheme.text = data.fundName
        type?.text = " : " +data.scheme_type
        cat?.text = " : " +data.scheme_cat
        close?.text = " : " +data.close_date
        launch?.text = " : " +data.launch_date
        amount?.text = " : " +data.min_amount
        offer?.text = " : " +data.offer_price


        // The same relay is returned on every bind, so a recycled holder still exposes a single
        // click stream.
        return clickSubject

    }


}
