/*
 * Binds search results to rows that show the scrip name and a symbol line, with each row's radio
 * button hidden. A tap on a row sends that item's ftCode, keyOfData and a description string to
 * the listener given to setRowClickedListener. If no listener is set, taps do nothing.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.GlobalSerachResponse

class SymbolListAdapter(val items: ArrayList<GlobalSerachResponse>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setRowClickedListener is called.
     */
    private var mRowClickListener: pushDataToController? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_scrip_row_single_choice, parent, false)

        return SymbolViewHolder(view)
    }

    override fun getItemCount() = items.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mData = items[position]
        (holder as SymbolViewHolder).apply {
            scripItem.text = mData.scripName
            // segId "4" is labelled NSE and "3" BSE. Any other value shows the symbol alone.
            if (mData.segId=="4")
            {
                scripDesc.text = mData.symbol+" NSE EQ"
            }
            else if (mData.segId=="3")
            {
                scripDesc.text = mData.symbol+" BSE EQ"
            }
            else
            {
                scripDesc.text = mData.symbol
            }
        }
        // Rows here are plain entries, so the selection radio button is hidden.
        holder!!.checkBox.visibility = View.GONE

        holder!!.row.setOnClickListener {
            // The description does not depend on segId: symbol ABC always yields "N ABC EQ".
            mRowClickListener?.pushData(items[position].ftCode,items[position].keyOfData,"N ${items[position].symbol} EQ")
        }
    }

    fun setRowClickedListener(onClickListener: pushDataToController) {
        mRowClickListener = onClickListener
    }

}
