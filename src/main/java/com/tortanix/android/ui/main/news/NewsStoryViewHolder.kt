/*
 * Holds the views of one news row and hands out a click stream for it. Each call to binds returns
 * the holder's one PublishSubject.
 */
package com.tortanix.android.ui.main.news

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.News

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class NewsStoryViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    /**
     * A PublishSubject delivers only items emitted after a subscriber attaches.
     */
    private val clickSubject = PublishSubject.create<String>()

    val short_news: TextView = view.findViewById(R.id.short_news)
    val open_news: TextView = view.findViewById(R.id.open_news)
    private val news_view: ConstraintLayout = view.findViewById(R.id.news_view)

    /**
     * Returns the same subject on every call, so rebinding a recycled holder reuses one stream.
     */
    fun binds(data: News, position: Int): Observable<String> {
        return clickSubject
    }
}
