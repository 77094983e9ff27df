/*
 * Binds a list of MandiReport rows to item views and reports row activity in two separate ways.
 * Each bound holder's binds stream feeds one shared PublishSubject, which getItemClickEvent
 * exposes, and AutoDispose ties that subscription to the holder's scope. Separately, a click on
 * the holder's open_mandiReportDetails view passes the row's product name, size, city and state to
 * the listener given through setMandiReportClickedListener.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.MandiReport
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MandiReportAdapter(
    val items: List<MandiReport>,

    ) : RecyclerView.Adapter<MandiReportPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()
    private var mandiReportClickListener: OnMandiReportSelected? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MandiReportPagedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mandi_report, parent, false)
        return MandiReportPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: MandiReportPagedViewHolder, position: Int) {

        // Because every holder's stream ends in the same subject, a single observer of
        // getItemClickEvent sees events from all rows.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
        // These values are read at bind time, so a click sends the data of the row this holder was
        // last bound to.
        val productName = items[position].productName
        val productSize = items[position].productSize
        val city = items[position].city
        val state = items[position].state
        holder.open_mandiReportDetails.setOnClickListener {
            // While no listener has been set, the click does nothing.
            mandiReportClickListener?.onMandiReportSelected(productName, productSize,city,state)
        }

    }


    fun setMandiReportClickedListener(onClickListener: OnMandiReportSelected){
        mandiReportClickListener = onClickListener
    }
    fun getItemClickEvent(): Observable<String> = parentSubject

}
