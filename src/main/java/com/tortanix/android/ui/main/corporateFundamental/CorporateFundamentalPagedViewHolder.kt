/*
 * Holds one row's label view and its clickable container. binds writes the label text and returns
 * the holder's clickSubject, which the adapter subscribes into its own subject, while the adapter
 * attaches its click listener to marketInfoList directly.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CorporateFundamentalPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    var selectedList: TextView = view.findViewById(R.id.mutual_funds)
    var marketInfoList: LinearLayoutCompat = view.findViewById(R.id.mutual_fund_list)

    /**
     * Every call returns the same subject instance, so rebinding a recycled holder hands back the
     * same stream.
     */
    fun binds(data: String, position: Int): Observable<String> {
        selectedList.text = data
        return clickSubject
    }
}
