/*
 * Shows a fixed list of index entries in a RecyclerView and merges the rows' String streams into
 * one. Each bound holder's Observable from binds is subscribed into a shared subject, which
 * callers read through getItemClickEvent.
 */
package com.tortanix.android.ui.main.market_info.indices.key_indices

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.IndicesInfo
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class KeyIndicesAdapter(val items : List<IndicesInfo>) : RecyclerView.Adapter<KeyIndicesPagedViewHolder>() {

    /**
     * This is the shared sink for every row. It lives as long as the adapter, so a subscriber to
     * getItemClickEvent sees events from any row bound after it subscribed.
     */
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyIndicesPagedViewHolder {
        return KeyIndicesPagedViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_indices_data, parent, false)
        )
    }

    override fun onBindViewHolder(holder: KeyIndicesPagedViewHolder, position: Int) {
        // autoDisposable(holder) ties this subscription to the holder's own scope rather than to
        // the adapter's, and the holder's stream is piped straight into the shared subject.
        holder.binds(items[position], position)
            .autoDisposable(holder)
            .subscribe(parentSubject)
    }

    fun getItemClickEvent(): Observable<String> = parentSubject

    companion object
}
