/*
 * Shows a list of portfolio entries in a RecyclerView and funnels each row's string events into
 * one subject, which callers read through getItemClickEvent. The list passed to the constructor is
 * itself the backing store, so add changes the caller's list.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.PortfolioDataResponse
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ScreenerPortfolioAdapter(val items: ArrayList<PortfolioDataResponse>) :
    RecyclerView.Adapter<PortfolioPagedViewHolder>() {

    companion object

    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int {
        if (items.isEmpty()) {
            return 0
        }
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortfolioPagedViewHolder {
        return PortfolioPagedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_screener_portfolio, parent, false))

    }

    override fun onBindViewHolder(holder: PortfolioPagedViewHolder, position: Int) {
        // Each bind pipes the holder's stream into the shared subject, and AutoDispose ends that
        // stream with the holder's scope.
        holder.binds(items[position] , position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

    // 子项点击事件
    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    /**
     * A check of 1 appends and any other value replaces: with 10 items, adding 5 gives 15 or 5.
     */
    fun add(it: ArrayList<PortfolioDataResponse>, check: Int) {
        if (check == 1) {
            items.addAll(it)
        } else {
            items.clear()
            items.addAll(it)
        }
        notifyDataSetChanged()
    }
}
