/*
 * Shows a list of label strings as rows using the item_mutual_funds layout and reports the label
 * of a tapped row to one registered listener. Each bound holder's Observable is forwarded into
 * parentSubject, and AutoDispose ends that subscription when the holder is disposed.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.uber.autodispose.AutoDispose
import io.reactivex.subjects.PublishSubject

class CorporateFundamentalAdapter(val items: List<String>) :RecyclerView.Adapter<CorporateFundamentalPagedViewHolder>() {
    private var mCorporateFundamentalItemClickListener:OnCorporateFundamentalItemSelected?=null
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CorporateFundamentalPagedViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_mutual_funds, parent, false)
    )

    override fun onBindViewHolder(holder: CorporateFundamentalPagedViewHolder, position: Int) {
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
        // The position is captured at bind time, so the label sent is the one shown when the row
        // was bound. If no listener is set, taps do nothing.
        holder.marketInfoList.setOnClickListener {
            mCorporateFundamentalItemClickListener?.onItemSelected(items[position])
        }
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setCorporateFundamenhtalClickedListener(onClickListener: OnCorporateFundamentalItemSelected) {
        mCorporateFundamentalItemClickListener=onClickListener
    }

    companion object
}
