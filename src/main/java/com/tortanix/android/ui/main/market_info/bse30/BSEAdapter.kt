/*
 * Shows a fixed list of BSENiftyInfo rows in a RecyclerView, inflating item_bse_data for each row.
 * On every bind it subscribes the shared PublishSubject to the Observable returned by the holder's
 * binds call, so strings from all rows reach listeners of itemClickEvent. Each of these
 * subscriptions is scoped to its holder through AutoDispose.
 */
package com.tortanix.android.ui.main.market_info.bse30

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.BSENiftyInfo
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BSEAdapter(val items:List<BSENiftyInfo>) : RecyclerView.Adapter<BSEPagedViewHolder>() {

    /**
     * One subject collects strings from every bound row. It is created once per adapter, so it
     * outlives individual rebinds.
     */
    private val parentSubject: PublishSubject<String> = PublishSubject.create<String>()
    /**
     * This exposes the subject only as an Observable, so outside code can listen but cannot push
     * values.
     */
    val itemClickEvent: Observable<String> = parentSubject

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BSEPagedViewHolder {
        val holderView = LayoutInflater.from(parent.context).inflate(R.layout.item_bse_data,parent,false)
         return BSEPagedViewHolder(holderView)
    }

    override fun onBindViewHolder(holder: BSEPagedViewHolder, position: Int) {
        val data = items[position]
        // The subject is passed as the observer. A completion or error from any row's stream
        // therefore terminates it for every subscriber, and later rows' values are dropped.
        holder.binds(data,position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
    }

}
