/*
 * Binds a list of MfnavResponse rows into item_mf_nav_report views and offers two outputs: a
 * callback for taps on the scheme details view, and an Observable fed by each holder's binds
 * stream. The list is the same mutable ArrayList the caller passed in, and add decides whether a
 * new batch is appended to it or replaces it.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.MfnavResponse
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MutualFundNavReportAdapter(val items: ArrayList<MfnavResponse>) : RecyclerView.Adapter<MFNavReportPagedViewHolder>() {
    private var mSchemeClickListener: OnSchemeSelected? = null
    private val parentSubject = PublishSubject.create<String>()
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MFNavReportPagedViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mf_nav_report, parent, false)
        return MFNavReportPagedViewHolder(v)
    }

    /**
     * Each bind pipes the holder's binds stream into parentSubject, and AutoDispose ties that
     * subscription to the holder as its scope.
     */
    override fun onBindViewHolder(holder: MFNavReportPagedViewHolder, position: Int) {
        holder.binds(items[position], position)
                .`as`(AutoDispose.autoDisposable<String>(holder))
                .subscribe(parentSubject)

        // The listener reads items at the position captured during this bind, so a tap reports
        // whatever row sits at that index at tap time.
        holder.scheme_details.setOnClickListener { view ->
            mSchemeClickListener?.onSchemeSelected(items[position])
        }
    }

    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        this.mSchemeClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    /**
     * Only data "1" with a check other than 1 replaces the list: data "1" with check 0 clears and
     * then adds, while data "1" with check 1, or any other data, appends. notifyDataSetChanged
     * then redraws every row.
     */
    fun add(it: ArrayList<MfnavResponse>, check: Int, data: String) {
        if (data.equals("1")) {
            if (check == 1) {
                items.addAll(it)
            } else {
                items.clear()
                items.addAll(it)
            }
        } else {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    companion object {

    }
}
