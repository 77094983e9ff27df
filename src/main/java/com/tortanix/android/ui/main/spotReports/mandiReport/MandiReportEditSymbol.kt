/*
 * Shows a fragment whose inner adapter lists strings in a RecyclerView and reorders or removes
 * them through the ItemTouchHelperAdapter callbacks. A move changes only the adapter's own list. A
 * dismiss also removes the same index from MarketWatchActivity.m_currentProfileTagData, so both
 * lists must stay aligned index for index. The view model comes from a lazily built Kodein
 * container.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.MandiReport
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity

import java.util.Collections

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MandiReportEditSymbol : BaseFragment() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var m_currentSymbolTagData: ArrayList<MandiReport>
    var m_nCurrentSymbolSize = 0

    /**
     * Built on first access; extending parentKodein keeps the parent's bindings visible before
     * mandiReportKodeinModule adds its own.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(mandiReportKodeinModule)
    }

    private val mViewModel: MandiReportViewModel by instance()

    override val layoutId: Int = R.layout.fragment_mandireport_editsymbol

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the "detailArrayList" argument is absent, the cast of null to the non-null ArrayList
        // type throws.
        val list =
            arguments?.getSerializable("detailArrayList") as ArrayList<MandiReport>

    }

    inner class MandiEditSymbolAdapter(val items: ArrayList<String>) :
        RecyclerView.Adapter<MandiEditSymbolAdapter.EditMandiViewHolder>(), ItemTouchHelperAdapter {
        // Moves the item step by step with adjacent swaps, staying inside the list bounds
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {

            // Moving down the list, from 1 to 3 swaps (1,2) then (2,3), so the item lands at 3 and
            // the items between shift up one; a swap past the end becomes a self-swap, which
            // changes nothing.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    if (i + 1 < items.size)
                        Collections.swap(items, i, i + 1)
                    else
                        Collections.swap(items, i, i)
                }
            } else {
                // Moving up the list, from 3 to 1 swaps (3,2) then (2,1); at index 0 the swap is
                // with itself.
                for (i in fromPosition downTo toPosition + 1) {
                    if (i != 0)
                        Collections.swap(items, i, i - 1)
                    else Collections.swap(items, i, i)
                }
            }
            // Sent once with the overall endpoints, after the list already holds the new order.
            notifyItemMoved(fromPosition, toPosition)
            return true
        }

        override fun onItemDismiss(position: Int) {
            items.removeAt(position)
            // Assumes the same position names the same entry in both lists; a shorter shared list
            // makes removeAt throw IndexOutOfBoundsException.
            MarketWatchActivity.m_currentProfileTagData.removeAt(position)
            notifyItemRemoved(position)
        }

        override fun onItemRestored(itemPosition: Int) {
            // Rebinds the row from the unchanged list.
            notifyItemChanged(itemPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditMandiViewHolder =
            EditMandiViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_profile_scrip, parent, false)
            )

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: EditMandiViewHolder, position: Int) {
            holder.scripItem.text = items[position].toString()
        }

        inner class EditMandiViewHolder(view: View) : AutoDisposeViewHolder(view) {

            val scripItem: TextView = view.findViewById(R.id.scripItem)

        }
    }

    /**
     * Callbacks for dragging, swiping away and restoring rows, implemented by
     * MandiEditSymbolAdapter.
     */
    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
        fun onItemDismiss(position: Int)
        fun onItemRestored(position: Int)
    }
}
