/*
 * Shows one mutual fund menu row. binds writes the label into the mutual_funds text view and
 * returns this holder's click stream. The adapter also attaches its own tap listener to the
 * mutual_fund_list container.
 */
package com.tortanix.android.ui.main.mutual_fund

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MarketInfoPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    fun binds(
        data: String,
        position: Int
    ): Observable<String> {

        selectedList.text = data

        return clickSubject


    }

    private val clickSubject = PublishSubject.create<String>()
    var selectedList = view.findViewById<TextView>(R.id.mutual_funds)
    /**
     * The adapter sets its click listener on this container, so tapping it reports the row's
     * label.
     */
    var marketInfoList = view.findViewById<LinearLayoutCompat>(R.id.mutual_fund_list)
}
