/*
 * Binds one News row by splitting its caption into a date and a headline, then returns the
 * holder's String subject as its event stream.
 */
package com.tortanix.android.ui.main.news

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.News

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class NewsPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject: PublishSubject<String> = PublishSubject.create()
    val headline = view.findViewById<TextView>(R.id.headline)
    val displaydate = view.findViewById<TextView>(R.id.source)
    val rssDetailClick = view.findViewById<LinearLayout>(R.id.rssDetailClick)
    fun binds(data: News, position: Int): Observable<String> {
        // Caption has the form "[date] text"
        val data1 = data.sCaption.split("]")
        // For "[10:30] Rally!" the split gives "[10:30" and " Rally!", so the date is "10:30" and
        // the text loses its first and last characters to become "Rally". A caption without "]"
        // throws.
        val date =(data1[0].substring(1))
        val content = data1[1].subSequence(1, data1[1].length - 1)
        headline.text = content
        displaydate.text = "Time : $date"
        return clickSubject
    }

}
