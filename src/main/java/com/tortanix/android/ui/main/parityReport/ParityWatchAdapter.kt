/*
 * Shows parity rows in a RecyclerView: row n pairs base contract n with future contract n from the
 * two tag arrays. Their values come from a flat string array holding three entries per row.
 * getItemCount follows only the base array, so the future array must be at least as long, and
 * m_strParity at least three times as long. ParityHolder looks up its six text views once per
 * inflated row, so binding only sets text.
 */
package com.tortanix.android.ui.main.parityReport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.common.TagData

class ParityWatchAdapter(context: Context, var m_tagBaseContract: Array<TagData?>,var m_tagFutureContract: Array<TagData?>, var m_strParity: Array<String?>): RecyclerView.Adapter<ParityWatchAdapter.ParityHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParityHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.paritywatch_row, parent,
            false)
        return ParityHolder(itemView)
    }

    override fun getItemCount(): Int {
        return m_tagBaseContract.size
    }

    /**
     * Row 2, for example, reads m_strParity[6] for the base value, [7] for the future value and
     * [8] for the parity value.
     */
    override fun onBindViewHolder(holder: ParityHolder, position: Int) {
        // A null tag clears that half of the row, so a recycled holder shows no text from its
        // previous row.
        if(m_tagBaseContract.get(position) != null) {
            holder.baseContract.text = m_tagBaseContract.get(position)!!.strScripDesc
            holder.baseContractValue.text = m_strParity.get(position*3 + 0)
        } else {
            holder.baseContract.text = ""
            holder.baseContractValue.text = ""
        }
        if(m_tagFutureContract.get(position) != null) {
            holder.futureContract.text = m_tagFutureContract.get(position)!!.strScripDesc
            holder.futureContractValue.text = m_strParity.get(position*3 + 1)
            // The parity label and value depend only on the future contract, so they show even
            // when the base contract is null.
            holder.parity.text = "Parity/Disparity"
            holder.parityValue.text = m_strParity.get(position*3 + 2)
        } else {
            holder.futureContract.text = ""
            holder.futureContractValue.text = ""
            holder.parity.text = ""
            holder.parityValue.text = ""
        }
    }

    /**
     * Ids equal positions, so they name a slot rather than a contract: after the arrays are
     * reordered, each position keeps the same id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    //Custom ViewHolder class for RecyclerView adapter. Inherits util ViewHolder from Rhine here
    class ParityHolder(view: View): AutoDisposeViewHolder(view) {
        var baseContract: TextView = view.findViewById<View>(R.id.paritywatch_row_basecontract) as TextView
        var baseContractValue: TextView = view.findViewById<View>(R.id.paritywatch_row_basecontractvalue) as TextView
        var futureContract: TextView = view.findViewById<View>(R.id.paritywatch_row_futurecontract) as TextView
        var futureContractValue: TextView = view.findViewById<View>(R.id.paritywatch_row_futurecontract_value) as TextView
        var parity: TextView = view.findViewById<View>(R.id.paritywatch_row_parity) as TextView
        var parityValue: TextView = view.findViewById<View>(R.id.paritywatch_row_parityvalue) as TextView
    }

}
