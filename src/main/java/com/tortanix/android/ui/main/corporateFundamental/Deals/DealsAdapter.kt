/*
 * Shows deal rows in a RecyclerView grouped by date. getItemViewType compares each row's date with
 * the row before it, and onCreateViewHolder inflates either a plain deal row or a header row for
 * that type. onBindViewHolder binds the item, pushes each holder's bind stream into parentSubject
 * until AutoDispose ends it with the holder's scope, and wires the holder's details button to the
 * listener set through setSchemeClickedListener. add supplies new pages or a fresh list.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.DealsResponse
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

import io.reactivex.subjects.PublishSubject

var identifier = ""

class DealsAdapter constructor(
    var items: ArrayList<DealsResponse>, val view: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var schemeClickListener: OnSchemeSelected? = null
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int {
        return items.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        identifier =view
        // Type 1 gets the deal row layout, and every other type gets the header layout, including
        // the default 0 returned for position 0.
        if (viewType == 1)
            return DealsPagedViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_deals, parent, false)
            )
        else return DealsHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 1) {
            (holder as DealsPagedViewHolder).binds(items[position], position).`as`(AutoDispose.autoDisposable(holder as ScopeProvider))
                .subscribe(parentSubject)
            // The lambda reads items[position] with the position captured at this bind.
            holder.openDetails.setOnClickListener {
                schemeClickListener?.onSchemeSelected(items[position])

            }
        }
        else
        {
            (holder as DealsHeaderViewHolder).binds(items[position], position).`as`(AutoDispose.autoDisposable(holder as ScopeProvider))
                .subscribe(parentSubject)
            holder.openDetails.setOnClickListener {
                schemeClickListener?.onSchemeSelected(items[position])

            }

        }
    }

    /**
     * Position 0 falls through to the default type 0, so the first row is always built as a
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        // Rows sharing the previous row's date are plain items (1), others start a new date header (2)
        if (position > 0)
        {
            return if (items[position].date == items[position-1].date)
                1
            else
                2
        }
        else return super.getItemViewType(position)
    }

    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        schemeClickListener = onClickListener
    }


    /**
     * A check of 1 appends a page to the list, and any other value replaces the whole list.
     */
    fun add(it: ArrayList<DealsResponse>,check:Int) {
        if (check==1) {
            this.items.addAll(it)
        }
        else
        {
            this.items.clear()
            this.items.addAll(it)
        }
        // A full refresh is used because each row's type depends on the previous row's date, so
        // replacing the list can change every header.
        notifyDataSetChanged()
    }

    companion object
}
