/*
 * Caches the name and price text views of one summary row so binding skips repeated lookups.
 */
package com.mirodor.billingdemo

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class SummeryViewHolder(view : View) : RecyclerView.ViewHolder(view){
    val skuname: TextView = view.findViewById(R.id.skuName)
    val price: TextView = view.findViewById(R.id.price)

}
