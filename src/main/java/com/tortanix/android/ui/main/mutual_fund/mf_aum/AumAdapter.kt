/*
 * Shows AumResponse rows in a RecyclerView, inflating item_aum for each one. Each
 * AumPagedViewHolder's emitted strings are forwarded into one shared subject, which callers read
 * through getItemClickEvent. Taps on a row's scheme details go to the listener set with
 * setSchemeClickedListener.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.AumResponse
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AumAdapter(val items: ArrayList<AumResponse>) : RecyclerView.Adapter<AumPagedViewHolder>() {

    private var mSchemeClickListener: OnSchemeSelected? = null
    private val parentSubject: PublishSubject<String> = PublishSubject.create()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AumPagedViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_aum, parent, false)
        return AumPagedViewHolder(v)
    }

    /**
     * Every holder pushes its emissions into the same parentSubject, and AutoDispose scopes each
     * subscription to its holder.
     */
    override fun onBindViewHolder(holder: AumPagedViewHolder, position: Int) {
        //Binds the data from the Aum List Item to the Aum Holder
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
        holder.scheme_details.setOnClickListener { mSchemeClickListener?.onSchemeSelected(items[position]) }
    }

    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        this.mSchemeClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return this.parentSubject
    }

    /**
     * The list is replaced only when data is "1" and check is not 1 (for example data "1", check
     * 0). Every other combination appends, as when loading more pages. The whole list is then
     * redrawn.
     */
    fun add(it: ArrayList<AumResponse>, check: Int, data: String) {
        if (data == "1") {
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

    companion object
}
