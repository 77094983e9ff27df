/*
 * Shows each ExchangeClass in checkedList as one purchase_item row whose skuname text joins
 * exchangeName and instruName with a colon.
 */
package com.mirodor.billingdemo

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.ui.billing.ExchangeClass

import java.util.ArrayList

class PurchaseSummeryAdapter(val checkedList: ArrayList<ExchangeClass>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.purchase_item, parent, false)
        return SummeryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return checkedList.size
    }

    /**
     * For exchangeName "A" and instruName "X" the row reads "A:X", the same form
     * ExpandableListAdapter uses for its checked keys; the cast holds because onCreateViewHolder
     * only creates SummeryViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SummeryViewHolder).skuname.text =
            checkedList[position].exchangeName + ":" + checkedList[position].instruName
    }
}
