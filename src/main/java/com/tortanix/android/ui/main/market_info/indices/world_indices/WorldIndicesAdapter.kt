/*
 * Holds the list of IndicesInfo rows for the world indices screen and binds each row into a
 * WorldIndicesPagedViewHolder. Each bind subscribes the holder's observable into one shared
 * subject, exposed as itemClickEvent. That subscription is tied to the holder's AutoDispose scope.
 * Pages arrive through add, which appends or replaces the rows and then redraws the whole list.
 */
package com.tortanix.android.ui.main.market_info.indices.world_indices

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.IndicesInfo
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class WorldIndicesAdapter(val items: ArrayList<IndicesInfo>) :
    RecyclerView.Adapter<WorldIndicesPagedViewHolder>() {

  private val parentSubject = PublishSubject.create<String>()

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorldIndicesPagedViewHolder {
    return WorldIndicesPagedViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_indices_data, parent, false)
    )
  }

  override fun onBindViewHolder(holder: WorldIndicesPagedViewHolder, position: Int) {
    val item = items[position]


    holder.binds(item, position)
        .`as`(AutoDispose.autoDisposable(holder))
        .subscribe(parentSubject)

  }

  val itemClickEvent: Observable<String>
    get() = parentSubject

  // check == 1 appends a further page; otherwise a non-empty list replaces the current items
  fun add(it: ArrayList<IndicesInfo>, check: Int) {
    if(check == 1) {
      this.items.addAll(it)
    }else{
      if (it.size > 0) {
        this.items.clear()
        this.items.addAll(it)
      } else {
        // Reached only when the list is empty, so the current rows stay as they are.
        this.items.addAll(it)
      }
    }
    notifyDataSetChanged()
  }

  companion object
}
