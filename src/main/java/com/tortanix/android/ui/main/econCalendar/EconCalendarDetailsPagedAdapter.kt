/*
 * Binds a list of HistoryData rows to item_econ_detail_data views and funnels each holder's event
 * stream into one shared subject exposed as itemClickEvent. Each bind subscribes the holder's
 * observable to that subject, with AutoDispose tied to the holder so that the holder's own scope
 * disposes the subscription.
 */
package com.tortanix.android.ui.main.econCalendar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.HistoryData
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EconCalendarDetailsPagedAdapter(

    val items: ArrayList<HistoryData>
) : RecyclerView.Adapter<EconCalendarDetailsPagedViewHolder>() {

    /**
     * Acts as the subscriber of every holder stream, so a completion or error from any holder
     * would terminate it for all later events.
     */
    private val parentSubject = PublishSubject.create<String>()
    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EconCalendarDetailsPagedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_econ_detail_data, parent,
            false
        )
        return EconCalendarDetailsPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: EconCalendarDetailsPagedViewHolder, position: Int) {
        holder.binds(items[position],position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

    val itemClickEvent: Observable<String>
        get() = parentSubject


}
