/*
 * Shows MFScreener rows in a RecyclerView, inflating item_screener for each row and letting the
 * holder bind it. The strings from each holder's bind stream are forwarded into one shared
 * subject, which callers read through getItemClickEvent. Taps on the scheme detail view go to the
 * listener set with setEventClickedListener. add either appends a page or replaces the list, then
 * redraws every row.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.MFScreener
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * add changes items in place, so a list the caller passes in changes along with the adapter.
 */
class ScreenerAdapter(val items : ArrayList<MFScreener>) : RecyclerView.Adapter<AumPagedViewHolder>() {


    private val parentSubject: PublishSubject<String> = PublishSubject.create<String>()
    private var schemeClickListener: OnSchemeSelected? = null


    override fun getItemCount(): Int {
        return items.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AumPagedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_screener, parent, false)
        return AumPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: AumPagedViewHolder, position: Int) {
        // The subscription's lifetime is tied to the holder through AutoDispose, and each string
        // it produces is pushed into parentSubject.
        holder.binds(items[position],position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)

        holder.scheme_detail.setOnClickListener {
            // If no listener has been set, taps do nothing. The row is read at tap time, using the
            // position captured when the holder was bound.
            schemeClickListener?.onSchemeSelected(items[position])
        }
    }


     fun setEventClickedListener(onClickListener:OnSchemeSelected) {
        schemeClickListener=onClickListener
    }

    fun getItemClickEvent(): Observable<String>{
        return parentSubject
    }


    // check == 1 appends the next page, any other value replaces the list
    fun add(it: ArrayList<MFScreener>,check:Int) {
        when (check) {
            1 -> items.addAll(it)
            else -> {
                items.clear()
                items.addAll(it)
            }
        }

        notifyDataSetChanged()
    }

    companion object


}
