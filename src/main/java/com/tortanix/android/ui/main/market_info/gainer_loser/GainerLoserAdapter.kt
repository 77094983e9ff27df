/*
 * Shows a fixed list of GainerLoserInfo rows and merges the string events of every row into one
 * shared PublishSubject, exposed as itemClickEvent. Each bind subscribes the subject to the
 * holder's stream, with AutoDispose tying that subscription to the holder as its scope.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.GainerLoserInfo
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class GainerLoserAdapter(val items: List<GainerLoserInfo>)
    : RecyclerView.Adapter<GainerLoserPagedViewHolder>() {

    /**
     * A PublishSubject delivers only to current subscribers, so events sent before itemClickEvent
     * is subscribed are lost.
     */
    private val parentSubject: PublishSubject<String> = PublishSubject.create()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GainerLoserPagedViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gainer_loser_data, parent, false)
        return GainerLoserPagedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: GainerLoserPagedViewHolder, position: Int) {
        // The holder is the AutoDispose scope for this row's subscription, and the shared subject
        // is the subscriber, so every row feeds the same stream.
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable<String>(holder))
            .subscribe(parentSubject)
    }

    val itemClickEvent: Observable<String>
        get() = parentSubject


    companion object {

    }
}
