/*
 * Shows market depth as a scrolling list in which each row of a two-dimensional string array fills
 * one inflated row with bid quantity, bid price, ask price and ask quantity. DepthHolder finds the
 * four text views once per row view, and onBindViewHolder copies that row's strings into them.
 */
package com.tortanix.android.ui.main.marketdepth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R

class DepthAdapter(context:Context, var m_strData:Array<Array<String?>>): RecyclerView.Adapter<DepthAdapter.DepthHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepthHolder {
        return  DepthHolder(LayoutInflater.from(parent.context).inflate(R.layout.marketdepth_row,parent,false))
    }

    override fun getItemCount(): Int {
        // Gives one list row per outer array entry, and the list only redraws after the adapter is
        // notified of a change.
        return m_strData.count()
    }

    override fun onBindViewHolder(holder: DepthHolder, position: Int) {
        // Columns are read as 0 bid quantity, 1 bid price, 2 ask quantity and 3 ask price, so
        // every inner array needs at least four entries; a null entry shows empty text.
        holder.BidQty.text = m_strData[position][0]
        holder.BidPrice.text = m_strData[position][1]
        holder.AskPrice.text = m_strData[position][3]
        holder.AskQty.text = m_strData[position][2]
    }


    class DepthHolder(view: View):AutoDisposeViewHolder(view){
        var BidQty :TextView = view.findViewById((R.id.marketdepth_row_BQ))
        var BidPrice : TextView = view.findViewById(R.id.marketdepth_row_BP)
        var AskPrice :TextView = view.findViewById(R.id.marketdepth_row_AP)
        var AskQty :TextView = view.findViewById(R.id.marketdepth_row_AQ)
    }

}
