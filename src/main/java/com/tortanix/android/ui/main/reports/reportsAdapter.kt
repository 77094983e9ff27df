/*
 * Adapter that shows a fixed list of report titles, one row each. Every bind pipes the holder's
 * stream into parentSubject for as long as the holder lives. It also forwards a tap on the row to
 * the registered OnReportListSelected, passing the title string.
 */
package com.tortanix.android.ui.main.reports

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.uber.autodispose.autoDisposable

import io.reactivex.subjects.PublishSubject

class reportsAdapter(val items: List<String>) :
    RecyclerView.Adapter<reportListViewHolder>() {

    private val parentSubject = PublishSubject.create<String>()

    private var reportItemClickListener: OnReportListSelected? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): reportListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val item_col = inflater.inflate(R.layout.item_reports_list, parent, false)
        return reportListViewHolder(item_col)
    }

    override fun onBindViewHolder(holder: reportListViewHolder, position: Int) {
        // autoDisposable(holder) ties the subscription to the holder's lifecycle, so rebinding a
        // recycled holder does not leave the old subscription running.
        holder.binds(items[position], position)
            .autoDisposable(holder)
            .subscribe(parentSubject)
        holder.reportsList.setOnClickListener(object : View.OnClickListener {

            override fun onClick(p0: View?) {
                // position is captured at bind time, and the string at that position is sent
                // unchanged as the tag that reportsFragments matches on.
                reportItemClickListener?.onReportListSelected(items.get(position))
            }
        })

    }

    /**
     * Until this is called, the listener stays null and the safe call makes taps do nothing.
     */
    fun setreportListClickedListener(onClickListener: OnReportListSelected) {
        reportItemClickListener = onClickListener
    }

    companion object{
        private var TAG = ""
    }
}
