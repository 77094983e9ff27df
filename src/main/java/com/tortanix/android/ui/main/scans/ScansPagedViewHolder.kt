/*
 * Row holder whose TextView market_info shows one label, inside a LinearLayout with id scans. The
 * holder keeps a PublishSubject of Strings and exposes it through binds as the row's click stream.
 */
package com.tortanix.android.ui.main.scans

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ScansPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    var selectedList: TextView = view.findViewById(R.id.market_info)
    var marketInfoList: LinearLayout = view.findViewById(R.id.scans)

    /**
     * Writes the label into market_info and returns the holder's single subject, whatever the
     * position.
     */
    fun binds(data: String, position: Int): Observable<String> {
        selectedList.text = data
        return clickSubject
    }
}
