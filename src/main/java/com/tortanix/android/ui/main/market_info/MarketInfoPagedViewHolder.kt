/*
 * Row holder for the market info list: binds writes the label into market_info and returns
 * clickSubject for the adapter to subscribe to, while taps are caught on the market_info_list
 * layout by the adapter.
 */
package com.tortanix.android.ui.main.market_info

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MarketInfoPagedViewHolder (private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject: PublishSubject<String> = PublishSubject.create()
    var selectedList: TextView = view.findViewById<TextView>(R.id.market_info)
    var marketInfoList: LinearLayoutCompat =view.findViewById<LinearLayoutCompat>(R.id.market_info_list)

    fun binds(data: String, position: Int): Observable<String> {

        selectedList.text = data
        return clickSubject
    }
}
