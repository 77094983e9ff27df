/*
 * Grid counterpart of the list adapter, binding each BSENiftyInfo into an item_bse_data_grid cell.
 * Every bind subscribes one shared PublishSubject, exposed as itemClickEvent, to the holder's
 * binds Observable, scoped to that holder. Because items is a var, reassigning it changes what
 * getItemCount and onBindViewHolder read, but the RecyclerView is not notified unless the caller
 * does so.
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

class BSEGridAdapter(var items:List<BSENiftyInfo>) : RecyclerView.Adapter<BSEGridPagedViewHolder>() {

    private val parentSubject: PublishSubject<String> = PublishSubject.create<String>()
    val itemClickEvent: Observable<String> = parentSubject

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BSEGridPagedViewHolder {
        val holderView = LayoutInflater.from(parent.context).inflate(R.layout.item_bse_data_grid,parent,false)
         return BSEGridPagedViewHolder(holderView)
    }

    override fun onBindViewHolder(holder: BSEGridPagedViewHolder, position: Int) {
        val data = items[position]
        // The holder's binds receives a third argument fixed at 1. As in the list adapter, a
        // completion or error from any row's stream terminates the shared subject.
        holder.binds(data,position,1).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
    }

}
