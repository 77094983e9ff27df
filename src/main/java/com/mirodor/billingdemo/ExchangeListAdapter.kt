/*
 * Lists the given array of strings in a RecyclerView, inflating one exchange_row_item row per
 * entry and writing the string at each position into that row's exchangeName text.
 */
package com.mirodor.billingdemo

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class ExchangeListAdapter(val exchanges: Array<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exchange_row_item, parent, false)

        return ExchangesViewHolder(view)
    }

    override fun getItemCount(): Int {
        return exchanges.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns ExchangesViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ExchangesViewHolder).exchangeName.text = exchanges[position]
    }

}
