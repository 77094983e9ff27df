/*
 * Shows a fixed List of News rows inflated from item_news_data. It merges every bound holder's
 * String stream into one subject, which getItemClickEvent exposes. The adapter has no method to
 * change its items.
 */
package com.tortanix.android.ui.main.news

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.News
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class NewsStoryAdapter (val items : List<News>) : RecyclerView.Adapter<NewsStoryViewHolder>() {

    private val parentSubject: PublishSubject<String> = PublishSubject.create()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsStoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return NewsStoryViewHolder(inflater.inflate(R.layout.item_news_data,parent,false))
    }


    override fun onBindViewHolder(holder: NewsStoryViewHolder, position: Int) {
        val rss = items[position]
        // The subscription is scoped to the holder via AutoDispose, and each value the holder
        // emits reaches parentSubject's subscribers.
        holder.binds(rss,position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
    }

    companion object {

    }

    fun getItemClickEvent(): Observable<String> = parentSubject

}
