/*
 * Shows a list of OrderDetails as RecyclerView rows. onCreateViewHolder inflates order_item_row
 * into an OrderViewHolder, and onBindViewHolder copies one order's fields into that holder's text
 * views. The list is read on each count and bind and is not copied.
 */
package com.tortanix.android.ui.buysell

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class OrderAdapter (val items : ArrayList<OrderDetails>) : RecyclerView.Adapter<OrderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_item_row, parent, false)
        return OrderViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val temp = items[position]
        holder.symbol.text = temp.scripName
        holder.priceVal.text = temp.priceValue.toString()
        holder.quantity.text = temp.quantity.toString()
        holder.buy_sell.text = temp.orderType
        // Only an exact, case-sensitive "Buy" gets blue; "Sell", "buy" or any other value gets
        // red. Both branches set a color, so a recycled holder never keeps the last row's
        // background.
        if (temp.orderType == "Buy"){
            holder.buy_sell.setBackgroundColor(Color.BLUE)
        }else
            holder.buy_sell.setBackgroundColor(Color.RED)
        holder.date_time.text = temp.TimeStamp
        holder.productType.text = temp.productType
        holder.LTP.text = temp.currentLTP.toString()
    }

}
