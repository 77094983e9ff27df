/*
 * Feeds a list of DeliveryData into a RecyclerView, inflating one item_delivery row per entry and
 * showing value1 as is and value2 with a percent sign, coloured by its sign.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.DeliveryData

class DeliveryAdapter(val items: ArrayList<DeliveryData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_delivery, parent, false)
        return DeliveryViewHolder(view);
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DeliveryViewHolder, with a
        // single view type.
        val holder = viewHolder as DeliveryViewHolder
        holder.value1.text = items.get(position).value1
        // value2 is stored without a percent sign, so it is appended here; the colour check below
        // reads the raw value.
        holder.value2.text = items.get(position).value2 + "%"
        // Negative changes are shown in red, the rest in blue
        if (items.get(position).value2.startsWith("-")) {
            holder.value2.setTextColor(Color.RED)
        } else{
            holder.value2.setTextColor(Color.BLUE)
        }

    }

}
