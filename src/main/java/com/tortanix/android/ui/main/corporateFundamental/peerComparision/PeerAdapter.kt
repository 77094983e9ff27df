/*
 * Shows a fixed list of PeerData rows in a RecyclerView, inflating item_peer for each holder and
 * passing each one the current identifier. On bind, the holder's binds stream is forwarded into
 * parentSubject, with the subscription tied to the holder by AutoDispose.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.PeerData
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

/**
 * identifier is read only when a holder is created, so changing it affects only holders created
 * afterwards.
 */
class PeerAdapter(val items: List<PeerData>, var identifier: String) :
    RecyclerView.Adapter<PeerPagedViewHolder>() {

    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeerPagedViewHolder {
        return PeerPagedViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_peer, parent, false),
            identifier
        )

    }

    override fun onBindViewHolder(holder: PeerPagedViewHolder, position: Int) {
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)

    }

    companion object {

    }

}
