/*
 * Caches a delivery row's two TextViews, looked up once when the holder is created so binding
 * avoids repeated lookups.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R

class DeliveryViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    var value1: TextView = view.findViewById(R.id.value1)
    var value2: TextView = view.findViewById(R.id.value2)
}
