/*
 * Feeds a RecyclerView from a mutable list of Insurance items, inflating one item_insurance_detail
 * row per entry through InsurancePagedViewHolder. Each bound holder's title-click stream is piped
 * into one shared subject exposed as itemClickEvent, while taps on a row's detail area go to an
 * optional OnInsuranceSelected listener. The list changes only through add, which then redraws the
 * whole list.
 */
package com.tortanix.android.ui.main.insurance

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.Insurance
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InsurancePagedAdapter(val items: ArrayList<Insurance>) :
        RecyclerView.Adapter<InsurancePagedViewHolder>() {

    /**
     * Single sink for the holders' click streams; several holders feed it at once, so observers of
     * itemClickEvent see titles from any row.
     */
    private val parentSubject = PublishSubject.create<String>()

    private var mInsuranceClickListener: OnInsuranceSelected? = null

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): InsurancePagedViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return InsurancePagedViewHolder(
                inflater.inflate(
                        R.layout.item_insurance_detail,
                        parent, false
                )
        )
    }

    override fun onBindViewHolder(
            holder: InsurancePagedViewHolder,
            position: Int
    ) {
        val insurance = items[position]
        // The holder's stream is subscribed through AutoDispose, so the forwarding ends with the
        // holder's own scope.
        holder.binds(insurance, position)
                .`as`(AutoDispose.autoDisposable(holder))
                .subscribe(parentSubject)
        holder.policyName
        holder.fundName
        holder.linearLayoutForChild.setOnClickListener {
            // No call is made until setInsuranceClickedListener has been given a listener.
            mInsuranceClickListener?.onInsuranceSelected(items[position], position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setInsuranceClickedListener(onClickListener: OnInsuranceSelected) {
        mInsuranceClickListener = onClickListener
    }

    val itemClickEvent: Observable<String>
        get() = parentSubject

    // check == 1 appends to the current items, anything else replaces them
    fun add(it: ArrayList<Insurance>, check: Int) {
        if (check == 1) {
            items.addAll(it)
        } else {
            items.clear()
            items.addAll(it)
        }
        notifyDataSetChanged()
    }
}
