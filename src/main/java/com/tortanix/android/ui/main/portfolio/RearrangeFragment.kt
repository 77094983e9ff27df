/*
 * Shows the portfolio entries passed in the fragment arguments and lets the user long-press and
 * drag rows up or down to reorder them. onViewCreated reads the list, builds a PortfolioAdapter
 * over a copy of it, and attaches an ItemTouchHelper driven by SimpleItemTouchHelperCallBack. On
 * each drag step onMove reorders the adapter's items through onItemMove and then moves the same
 * entry in rerrangeList. Both lists must therefore start in the same order for them to stay
 * aligned.
 */
package com.tortanix.android.ui.main.portfolio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.PmsData
import java.util.Collections
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class RearrangeFragment : BaseFragment() {

    /**
     * The container is built lazily from the parent container plus the portfolio module, so
     * portfolioViewModel can be resolved from either source.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(portfolioKodeinModule)
    }

    private val portfolioViewModel by instance<PortfolioViewModel>()
    var recyclerView: RecyclerView? = null
    lateinit var mAdapter: PortfolioAdapter
    /**
     * Holds the user's current ordering, and onMove and onItemDismiss update it together with the
     * adapter's items.
     */
    var rerrangeList: ArrayList<PmsData> = ArrayList()
    override val layoutId: Int = R.layout.demoxml

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the "rearrangeArrayList" argument is missing, the null value fails this non-null cast
        // and throws.
        rerrangeList =
            arguments?.getSerializable("rearrangeArrayList") as ArrayList<PmsData>
        // The adapter receives a copy of this list, so items and rerrangeList are each reordered
        // once per drag step.
        mAdapter = PortfolioAdapter(ArrayList(rerrangeList))
        requireView().findViewById<RecyclerView>(R.id.marketInfoRecyclerView).adapter = mAdapter

        val callback: ItemTouchHelper.Callback =
            SimpleItemTouchHelperCallBack(mAdapter)

        // The helper routes long-press drags to the callback, which calls onMove each time the
        // dragged row passes another row.
        val mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.marketInfoRecyclerView))
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
        }

    }

    inner class PortfolioAdapter(val items: ArrayList<PmsData>) :
        RecyclerView.Adapter<PortfolioAdapter.EditPortfolioViewHolder>(), ItemTouchHelperAdapter {
        /**
         * Moves the item at fromPosition to toPosition by swapping it with each neighbour in turn,
         * which shifts the rows in between by one. For example, A,B,C,D moved from 0 to 2 swaps
         * (0,1) and then (1,2), giving B,C,A,D.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    // When i + 1 is past the end, the step becomes a swap of i with itself and
                    // changes nothing.
                    if (i + 1 < items.size) {
                        Collections.swap(items, i, i + 1)
                    } else {
                        Collections.swap(items, i, i)
                    }
                }
            } else {
                // Moving up walks from fromPosition down to toPosition + 1. For example, A,B,C,D
                // moved from 3 to 1 swaps (3,2) and then (2,1), giving A,D,B,C.
                for (i in fromPosition downTo toPosition + 1) {
                    if (i != 0) {
                        Collections.swap(items, i, i - 1)
                    } else {
                        Collections.swap(items, i, i)
                    }
                }
            }
            // Reports a single row move so the RecyclerView animates it instead of rebinding every
            // row.
            notifyItemMoved(fromPosition,toPosition)
            return true
        }

        /**
         * Removes the entry at the same index from both lists, which only works while they hold
         * the same order.
         */
        override fun onItemDismiss(position: Int) {
            items.removeAt(position)
            rerrangeList.removeAt(position)
            notifyItemRemoved(position)
        }

        override fun onItemRestored(itemPosition: Int) {
            // Rebinds the row so its view is redrawn from the current item.
            notifyItemChanged(itemPosition)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PortfolioAdapter.EditPortfolioViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_portfolio_data, parent, false)
            return EditPortfolioViewHolder(
                view
            )
        }

        /**
         * The count follows items, which is kept in the same order as rerrangeList.
         */
        override fun getItemCount() = items.size

        /**
         * Fills the five text fields from the entry at this position, and pmsData is not touched
         * here.
         */
        override fun onBindViewHolder(holder: EditPortfolioViewHolder, position: Int) {
            holder.symbol.text = items[position].symbol
            holder.ltp.text = items[position].ltp
            holder.profitLoss.text = items[position].profitAndLoss
            holder.marketValue.text = items[position].marketValue
            holder.costValue.text = items[position].costvalue

        }

        inner class EditPortfolioViewHolder(view: View) : AutoDisposeViewHolder(view) {
            val symbol: TextView = view.findViewById(R.id.symbol_name)
            val ltp: TextView = view.findViewById(R.id.ltp)
            val profitLoss: TextView = view.findViewById(R.id.profit_loss)
            val marketValue: TextView = view.findViewById(R.id.market_value)
            val costValue: TextView = view.findViewById(R.id.cost_value)
            val pmsData: LinearLayoutCompat = view.findViewById(R.id.pms_data)
        }
    }

    inner class SimpleItemTouchHelperCallBack(var adapter: ItemTouchHelperAdapter) :
        ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // Allows drags up and down and declares start and end swipes, but
            // isItemViewSwipeEnabled returning false keeps swipes from starting.
            return makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.START or ItemTouchHelper.END
            )
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Both positions are read before onItemMove runs, so they refer to the order from
            // before this step.
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            adapter.onItemMove(from, to)
            // Applies the same move to rerrangeList by removing and then inserting. A,B,C,D moved
            // from 0 to 2 gives B,C,A,D, which matches the result of the swap loop.
            val data = rerrangeList.get(from)
            rerrangeList.removeAt(from)
            rerrangeList.add(to,data)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        /**
         * Drags start on a long press anywhere on the row.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

    }

    interface ItemTouchHelperAdapter {

        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

        fun onItemDismiss(position: Int)
        fun onItemRestored(position: Int)
    }

}
