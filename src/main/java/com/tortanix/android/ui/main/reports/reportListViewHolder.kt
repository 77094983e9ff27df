/*
 * Holds one report row. binds writes the title into the reports TextView and returns clickSubject,
 * which the adapter subscribes to. The adapter also attaches its click handler to reportsList.
 */
package com.tortanix.android.ui.main.reports

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class reportListViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    var selectedList = view.findViewById<TextView>(R.id.reports)
    var reportsList = view.findViewById<LinearLayout>(R.id.reports_list)
    private val clickSubject = PublishSubject.create<String>()
    fun binds(data: String, position: Int): Observable<String> {
        selectedList.text = data
        return clickSubject
    }
}
