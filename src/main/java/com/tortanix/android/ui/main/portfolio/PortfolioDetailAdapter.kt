/*
 * Lists PmsDetailData rows in the same way as PortfolioAdapter but without a tap callback,
 * forwarding each bound holder's string stream into one PublishSubject that getItemClickEvent
 * returns.
 */
package com.tortanix.android.ui.main.portfolio

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.PmsDetailData
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PortfolioDetailAdapter(val items: ArrayList<PmsDetailData>) : RecyclerView.Adapter<PortfolioDetailViewHolder>() {

    private val parentSubject = PublishSubject.create<String>()
    private var mPmsItemClickListener: OnPmsItemSelected? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortfolioDetailViewHolder {
        val rootView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_portfolio_detail_data, parent, false)
        return PortfolioDetailViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: PortfolioDetailViewHolder, position: Int) {
        val model = items[position]
        // Each bind adds another forwarding subscription, which AutoDispose disposes according to
        // the holder's scope.
        holder.binds(model, position)
                .`as`(AutoDispose.autoDisposable<String>(holder))
                .subscribe(parentSubject)
    }

    /**
     * No replay: a subscriber receives only events emitted after it subscribes.
     */
    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    companion object
}
