/*
 * Holds the views of one order row, each looked up once by id when the holder is built, so an
 * adapter can fill symbol, price, quantity, side, time, product type and LTP without further
 * lookups.
 */
package com.tortanix.android.ui.buysell

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R

class OrderViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    val symbol: TextView = view.findViewById(R.id.scrip_Name)
    val priceVal: TextView = view.findViewById(R.id.price_data)
    val quantity: TextView = view.findViewById(R.id.qty)
    val buy_sell: TextView = view.findViewById(R.id.buy_sell_type)
    val date_time: TextView = view.findViewById(R.id.date_time)
    val productType: TextView = view.findViewById(R.id.productType)
    val LTP: TextView = view.findViewById(R.id.LTP)
}
