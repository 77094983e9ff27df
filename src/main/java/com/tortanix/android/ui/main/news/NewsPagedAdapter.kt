/*
 * Shows a growable list of News rows inflated from item_rssnews and sends out two kinds of events.
 * Taps on a row's rssDetailClick view go to the registered OnNewsSelected listener. Each holder's
 * String stream is forwarded into one shared subject, which getItemClickEvent exposes.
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

class NewsPagedAdapter(val items : ArrayList<News>) : RecyclerView.Adapter<NewsPagedViewHolder>() {

    private val parentSubject: PublishSubject<String> = PublishSubject.create()
    private var mNewsClickListener: OnNewsSelected? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsPagedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return NewsPagedViewHolder(inflater.inflate(R.layout.item_rssnews, parent, false))
    }

    override fun onBindViewHolder(holder: NewsPagedViewHolder, position: Int) {
        val rss = items[position]
        val mPosition = position
        // Each bind subscribes the holder's stream into parentSubject, with the subscription
        // scoped to the holder through AutoDispose.
        holder.binds(rss,position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
        holder.rssDetailClick.setOnClickListener {
            // The item is looked up at click time using the position captured at bind; if no
            // listener is set, the tap does nothing.
            mNewsClickListener?.onNewsSelected(items[mPosition])
        }
    }
    fun add(it: java.util.ArrayList<News>, check: Int) {
        // A check of 1 appends the items, as when a further page arrives; any other value replaces
        // the whole list.
        if (check == 1) {
            items.addAll(it)
        } else {
            items.clear()
            items.addAll(it)
        }
        notifyDataSetChanged()
    }
    fun setNewsClickedListener(onClickListener: OnNewsSelected){
        mNewsClickListener = onClickListener
    }

    companion object {

    }

    fun getItemClickEvent(): Observable<String> = parentSubject

}
