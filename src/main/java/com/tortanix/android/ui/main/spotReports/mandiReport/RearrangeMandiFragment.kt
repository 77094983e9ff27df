/*
 * Shows the user's mandi reports as a list they can reorder by long-press drag and delete by
 * swiping, reusing the mandi report layout with a save bar shown and its toolbar, font and add
 * buttons hidden. The list arrives serialized in the fragment arguments, and the adapter holds
 * that same object, so drags and deletions edit rerrangeList directly.
 * SimpleItemTouchHelperCallBack turns gestures into ItemTouchHelperAdapter calls on the adapter. A
 * swipe asks for confirmation before it removes the row and calls the view model's deleteReport.
 * Save sends the current order through reorderScrip, and each reorder response appears as a toast.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MandiReport

import java.util.Collections

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class RearrangeMandiFragment  : BaseFragment() {

    /**
     * Set in onViewCreated; reading it before then throws.
     */
    lateinit var mAdapter: RearrangeMandiReportAdapter
    var recyclerView: RecyclerView? = null
    /**
     * Resolved from this fragment's kodein, which extends the parent graph and adds
     * mandiReportKodeinModule.
     */
    private val mViewModel by instance<MandiReportViewModel>()
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(mandiReportKodeinModule)
    }
    override val layoutId = R.layout.fragment_mandi_report


    /**
     * Replaced in onViewCreated by the list from the arguments; the adapter and the swipe dialog
     * both read this field.
     */
    var rerrangeList = ArrayList<MandiReport>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Expects an ArrayList<MandiReport> under the key "RearrangeMandiFragment"; if the
        // argument is missing, the cast to a non-null list throws.
        rerrangeList =
            arguments?.getSerializable("RearrangeMandiFragment") as ArrayList<MandiReport>
        // The adapter keeps this same list object rather than a copy, so its moves and removals
        // show up in rerrangeList.
        mAdapter = RearrangeMandiReportAdapter(rerrangeList)

        val rc = requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
        rc.adapter = mAdapter

        val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallBack(mAdapter)

        val touchHelper = ItemTouchHelper(callback)
        // Binds drag and swipe gestures on the list to the callback, which forwards them to
        // mAdapter.
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.mandiReportRecyclerView))

        // Switches the shared mandi report layout into rearrange mode by showing the save bar and
        // hiding the normal toolbar, font size and add buttons.
        val saveBtn = requireView().findViewById<LinearLayout>(R.id.rearrange_saveBtn)
        saveBtn.setVisibility(View.VISIBLE)
        val toolbar = requireView().findViewById<LinearLayout>(R.id.mandiReport_toolbar)
        toolbar.setVisibility(View.GONE)
        val fontIncre_btn = requireView().findViewById<ImageButton>(R.id.fontIncre_btn)
        fontIncre_btn.setVisibility(View.GONE)
        val fontDecre_btn = requireView().findViewById<ImageButton>(R.id.fontDecre_btn)
        fontDecre_btn.setVisibility(View.GONE)
        val add_symbol_btn = requireView().findViewById<ImageButton>(R.id.add_symbol)
        add_symbol_btn.setVisibility(View.GONE)

        val btnSave = requireView().findViewById<Button>(R.id.Rearrange_btnSave)
        btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the list's toString form, which is ArrayList's bracketed, comma-separated
                // join of each MandiReport's own toString, in the current on-screen order.
                mViewModel.reorderScrip(rerrangeList.toString())
            }
        })

        // Called on each view creation before the reorderResponse observer is attached; that
        // observer follows the view lifecycle and stops when the view is destroyed.
        mViewModel.mandiReportReorderResponse()
        mViewModel.reorderResponse.observe(viewLifecycleOwner, androidx.lifecycle.Observer {

            Toast.makeText(BaseApplication.INSTANCE, it, Toast.LENGTH_SHORT).show()

        })
    }


    inner class RearrangeMandiReportAdapter(val items: ArrayList<MandiReport>) :
        RecyclerView.Adapter<RearrangeMandiReportAdapter.EditMandiReportViewHolder>(), ItemTouchHelperAdapter {


        /**
         * Moves the item one step at a time with adjacent swaps so the others shift by one. For
         * example, moving from 1 to 3 swaps (1,2) and then (2,3), so the moved item lands at 3 and
         * the old items 2 and 3 end up at 1 and 2. An out-of-range step becomes a swap of an index
         * with itself, which changes nothing.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    if (i + 1 < items.size) {
                        Collections.swap(items, i, i + 1)
                    } else Collections.swap(items, i, i)
                }
            } else {
                // Dragging up walks the other way: moving from 3 to 1 swaps (3,2) and then (2,1).
                for (i in fromPosition downTo toPosition + 1) {
                    if (i != 0) {
                        Collections.swap(items, i, i - 1)
                    } else Collections.swap(items, i, i)
                }
            }
            notifyItemMoved(fromPosition,toPosition)
            return true
        }

        override fun onItemDismiss(position: Int) {
            // Removes from rerrangeList, which is the same list as items, so a later save leaves
            // this report out.
            rerrangeList.removeAt(position)
            notifyItemRemoved(position)
        }

        /**
         * Redraws the swiped row so it reappears in place after the delete is cancelled.
         */
        override fun onItemRestored(itemPosition: Int) {
            notifyItemChanged(itemPosition);
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditMandiReportViewHolder {
            return EditMandiReportViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_rearrange_mandi_report,
                    parent, false
                )
            )
        }

        override fun getItemCount() = items.size


        override fun onBindViewHolder(holder: EditMandiReportViewHolder, position: Int) {

            // The row label joins productName, productSize, stateCode and state with hyphens.
            val txt = items[position].productName + "-" + items[position].productSize + "-" + items[position].stateCode + "-" + items[position].state
                holder.rearrange_mandi_report.text = txt
        }

        inner class EditMandiReportViewHolder(view: View) : AutoDisposeViewHolder(view) {

            val rearrange_mandi_report: TextView = view.findViewById(R.id.rearrange_mandi_report)
        }
    }


     /**
      * Lists the operations the touch callback needs, so SimpleItemTouchHelperCallBack depends on
      * this interface rather than on the concrete adapter.
      */
     interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
        fun onItemDismiss(position: Int)
        fun onItemRestored(position: Int);
    }


    inner class SimpleItemTouchHelperCallBack(adapter: ItemTouchHelperAdapter) :
        ItemTouchHelper.Callback() {
        var adapter: ItemTouchHelperAdapter

        init {
            this.adapter = adapter
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder ): Int {
            // Rows drag vertically and swipe horizontally toward either the start or the end.
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
            return makeMovementFlags(dragFlags , swipeFlags)
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // The adapter's items are rerrangeList itself, so this one move reorders it.
            adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)

            // Returning true tells ItemTouchHelper the move was applied, so dragging continues
            // from the new position.
            return true
        }

        /**
         * A swipe does not delete right away; it opens a confirmation dialog, and Cancel, back or
         * an outside tap restores the row.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            var builder = AlertDialog.Builder(context)

            var swipedItem: MandiReport = rerrangeList.get(viewHolder.adapterPosition)
            builder.setMessage("Do you want to delete Report ?")
            builder.setPositiveButton(
                "Delete") { DialogInterface, which ->
                AppConstants.callingActivity = "DELETE_REPORT"
                // The position is read again when Delete is tapped, and the item is taken before
                // onItemDismiss removes it, so deleteReport still gets that report's fields.
                var swipedItem: MandiReport = rerrangeList.get(viewHolder.adapterPosition)
                adapter.onItemDismiss(viewHolder.adapterPosition)
                mViewModel.deleteReport(
                    swipedItem.productName ,
                    swipedItem.productSize,
                    swipedItem.stateCode,
                    swipedItem.city,
                    swipedItem.mId)

            }
            // cancel button
            builder.setNegativeButton(
                "Cancel"
            ) { DialogInterface, which ->
                adapter.onItemRestored(viewHolder.adapterPosition)
            }
            // Covers back presses and taps outside the dialog, which would otherwise leave the row
            // swiped off screen.
            builder.setOnCancelListener {
                adapter.onItemRestored(viewHolder.adapterPosition)
            }
            builder.show()

        }
    }
}
