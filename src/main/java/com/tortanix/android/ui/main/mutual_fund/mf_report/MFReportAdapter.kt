/*
 * Recycler adapter that lists DSPResponse rows in item_aum layouts. Each bind feeds the holder's
 * click Observable into one shared PublishSubject, exposed as itemClickEvent. Each bind also sets
 * a row click that passes the item to the optional OnSchemeSelected listener. All data changes go
 * through add, which refreshes the whole list.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.DSPResponse
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList

class MFReportAdapter (val items: ArrayList<DSPResponse>) : RecyclerView.Adapter<AumPagedViewHolder>() {
    private var mSchemeClickListener: OnSchemeSelected? = null
    private val parentSubject = PublishSubject.create<String>()


    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AumPagedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_aum, parent, false)
        return AumPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: AumPagedViewHolder, position: Int) {


        // Subscribing the subject as an observer relays the holder's emissions into
        // itemClickEvent. autoDisposable(holder) ends that subscription when the holder's scope
        // ends.
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)


        holder.scheme_details.setOnClickListener {
            // If no listener has been registered, the click does nothing.
            mSchemeClickListener?.onSchemeSelected(items[position])
        }

    }


    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        this.mSchemeClickListener = onClickListener
    }

    val itemClickEvent: Observable<String>
        get() = parentSubject

    // check == 1 appends the given items; any other value clears the list
    fun add(it: ArrayList<DSPResponse>, check: Int) {
        if (check == 1) items.addAll(it) else items.clear()
        notifyDataSetChanged()
    }


    companion object
}
