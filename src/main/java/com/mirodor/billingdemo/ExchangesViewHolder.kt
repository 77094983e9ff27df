/*
 * Caches the name text and radio button of one inflated row, so binding does not repeat the
 * findViewById lookups.
 */
package com.mirodor.billingdemo

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class ExchangesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val exchangeName: TextView = view.findViewById(R.id.exchangeName)
    val radio: RadioButton = view.findViewById(com.android.rhine.R.id.radio)

}
