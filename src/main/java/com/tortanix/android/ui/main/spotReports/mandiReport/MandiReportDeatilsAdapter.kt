/*
 * Binds a list of SymbolDetailData rows to item views on the detail screen. As in the report
 * adapter, each holder's binds stream feeds a shared PublishSubject, which getItemClickEvent
 * returns. A click on open_mandiReportlistDetails hands the row's item to the listener field
 * whenever that field holds one.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.SymbolDetailData
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MandiReportDeatilsAdapter(
    val items: List<SymbolDetailData>,
): RecyclerView.Adapter<mandiListDetailPagedViewHolder>() {

    private val parentSubject = PublishSubject.create<String>()
    private var mandiReportClickListener: OnMandiReportDetailsSelected? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): mandiListDetailPagedViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mandireport_details_data, parent, false)

        return mandiListDetailPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: mandiListDetailPagedViewHolder, position: Int) {

        // The subscription ends with the holder's AutoDispose scope, and every row's events arrive
        // at the same subject.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)

        holder.open_mandiReportlistDetails.setOnClickListener {
            // The position is captured when the row is bound, so the item passed is the one at
            // that index at bind time.
            mandiReportClickListener?.onMandiReportDetailsSelected(items[position])
        }
    }
    fun getItemClickEvent(): Observable<String> = parentSubject
}
