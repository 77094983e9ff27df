/*
 * Shows a fixed list of IndicesInfo rows in a RecyclerView, one KeyIndicesPagedViewHolder per
 * item, inflated from item_indices_data. On each bind, the holder's returned Observable is
 * subscribed into one shared PublishSubject, so getItemClickEvent gives a single stream for all
 * rows.
 */
package com.tortanix.android.ui.main.market_info.indices.index

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.IndicesInfo
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class IndexAdapter(
    val items:List<IndicesInfo>
): RecyclerView.Adapter<KeyIndicesPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()
    override fun getItemCount(): Int = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyIndicesPagedViewHolder {
        return KeyIndicesPagedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_indices_data, parent, false))
    }

    /**
     * The subscription is scoped to the holder through AutoDispose, and each emission is forwarded
     * into parentSubject.
     */
    override fun onBindViewHolder(holder: KeyIndicesPagedViewHolder, position: Int) {
        holder.binds(items[position],position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }
    fun getItemClickEvent(): Observable<String> = parentSubject


    companion object {

    }
}
