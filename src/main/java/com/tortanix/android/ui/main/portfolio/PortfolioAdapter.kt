/*
 * Shows a list of PmsData rows, merging each bound holder's string events into one PublishSubject
 * and passing row taps to an optional OnPmsItemSelected listener.
 */
package com.tortanix.android.ui.main.portfolio

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.PmsData
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PortfolioAdapter(val items: ArrayList<PmsData>) : RecyclerView.Adapter<PortfolioPagedViewHolder>() {
    /**
     * A plain subject with no replay: subscribers to getItemClickEvent see only events emitted
     * after they subscribe.
     */
    private val parentSubject = PublishSubject.create<String>()
    private var mPmsItemClickListener: OnPmsItemSelected? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortfolioPagedViewHolder {
        val rootView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_portfolio_data, parent, false)
        return PortfolioPagedViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: PortfolioPagedViewHolder, position: Int) {
        val model = items[position]
        // Each bind forwards the holder's stream into parentSubject, disposed by AutoDispose
        // according to the holder's scope.
        holder.binds(model, position)
                .`as`(AutoDispose.autoDisposable<String>(holder))
                .subscribe(parentSubject)

        // position is captured at bind time; taps before setPmsItemClickedListener is called do
        // nothing.
        holder.pmsData.setOnClickListener {
            mPmsItemClickListener?.onPmsItemSelected(items[position])
        }
    }

    fun setPmsItemClickedListener(onClickListener: OnPmsItemSelected) {
        this.mPmsItemClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    companion object
}
