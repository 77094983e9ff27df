/*
 * Binds a fixed list of ResponseData to item_rssnews rows. Each holder's stream from binds feeds
 * one shared PublishSubject, which getItemClickEvent exposes to callers. A tap on a row's
 * rssDetailClick view passes that row's item to the listener set through
 * setCategoryClickedListener, if one is set.
 */
package com.tortanix.android.ui.main.rssNews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.ResponseData
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RssNewsAdapter(val items : List<ResponseData>) : RecyclerView.Adapter<RssPagedViewHolder>() {

    private var mCategoryClickListener: OnRssNewsSelected? = null

    /**
     * A PublishSubject sends each subscriber only the values emitted after it subscribed.
     */
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): RssPagedViewHolder {
        return RssPagedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rssnews, parent, false))
    }

    override fun onBindViewHolder(holder: RssPagedViewHolder, position: Int) {
        // AutoDispose ties each subscription to the holder's scope, so a recycled holder's earlier
        // stream stops feeding the subject.
        holder.binds(items[position] ,position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
        // The listener is read at click time, so a listener set after binding still receives the
        // tap; position is captured at bind time.
        holder.rssDetailClick.setOnClickListener(View.OnClickListener {
            if(mCategoryClickListener != null){
                mCategoryClickListener!!.onRssNewsSelected(items[position])
            }
        })
    }
    fun setCategoryClickedListener(onClickListener: OnRssNewsSelected) {
        this.mCategoryClickListener = onClickListener
    }

    companion object {
    }

fun getItemClickEvent(): Observable<String> {
    return parentSubject
}
}
