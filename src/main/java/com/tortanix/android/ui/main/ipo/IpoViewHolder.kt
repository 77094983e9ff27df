/*
 * Holds the six TextViews of one IPO list row. They are looked up by id once, when the holder is
 * built, so binding a row needs no further lookups.
 */
package com.tortanix.android.ui.main.ipo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R

class IpoViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
     val scheme: TextView = view.findViewById<TextView>(R.id.scheme)
     val offer: TextView = view.findViewById<TextView>(R.id.offer)
     /**
      * Reads the view with id list; the property name differs from the id.
      */
     val list_price: TextView = view.findViewById<TextView>(R.id.list)
     val issue: TextView = view.findViewById<TextView>(R.id.issue)
     val ltp: TextView = view.findViewById<TextView>(R.id.ltp)
     val date: TextView = view.findViewById<TextView>(R.id.date)

}
