/*
 * Shows new-fund records in a RecyclerView and forwards every row's click events into one stream.
 * Rows are inflated from item_newfund and filled by the view holder. Each bind pipes the holder's
 * stream into a shared subject, which callers read through getItemClickEvent. The backing list is
 * changed only through add, which refreshes every row afterwards.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.NewFunds
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class NewFundAdapter(val items: ArrayList<NewFunds>) : RecyclerView.Adapter<NewFundPagedViewHolder>(){

    /** A relay that let events bubbling up to its parent.  */
    private val parentSubject: PublishSubject<String> = PublishSubject.create()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewFundPagedViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_newfund, parent, false)


        return NewFundPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewFundPagedViewHolder, position: Int) {
        val data = items.get(position)

        // The holder's stream feeds the shared subject, and the subscription is tied to the
        // holder's own AutoDispose scope.
        holder.binds(data, position)
        .`as`(AutoDispose.autoDisposable(holder))
        .subscribe(parentSubject)
    }

    /**
     * Translate to consumable events.
     *
     * @return an [Observable] of user's actions
     */
    fun getItemClickEvent(): Observable<String> = parentSubject

        /**
         * A check of 1 appends the rows to the current ones. Any other value, for example 0,
         * replaces them. Both paths then redraw all rows.
         */
        fun add(it: ArrayList<NewFunds>, check: Int) {
            if (check == 1){
                items.addAll(it)
            }else{
                items.clear()
                items.addAll(it)
            }

            notifyDataSetChanged()

        }

    companion object

}
