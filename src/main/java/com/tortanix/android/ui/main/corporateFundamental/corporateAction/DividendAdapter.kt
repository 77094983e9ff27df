/*
 * Shows a fixed list of Dividend items in a RecyclerView using item_dividend rows and routes
 * strings emitted by each bound row into one shared subject.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.Dividend
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

/**
 * items is read directly and never replaced, so changing the data means creating a new adapter.
 */
class DividendAdapter(val items: List<Dividend>) : RecyclerView.Adapter<DividendPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DividendPagedViewHolder {
        // Passing parent with attachToRoot false gives the row correct layout params and leaves
        // attaching to the RecyclerView.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_dividend, parent, false)
        return DividendPagedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DividendPagedViewHolder, position: Int) {
        // The row's stream is tied to the holder's lifecycle. Because the subject itself is the
        // observer, completion or an error from any bound row terminates parentSubject for all
        // rows.
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

    companion object

}
