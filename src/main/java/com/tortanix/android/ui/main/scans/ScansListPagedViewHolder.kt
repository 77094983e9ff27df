/*
 * Row holder whose TextView market_info shows one label, inside a LinearLayout with id scans_list.
 * The holder keeps a PublishSubject of Strings, and binds hands it to the caller as its click
 * stream.
 */
package com.tortanix.android.ui.main.scans

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ScansListPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    var selectedList: TextView = view.findViewById(R.id.market_info)
    var marketInfoList: LinearLayout = view.findViewById(R.id.scans_list)

    /**
     * Sets the row text and returns the same subject on every call; position is not used.
     */
    fun binds(data: String, position: Int): Observable<String> {
        selectedList.text = data
        return clickSubject
    }
}
