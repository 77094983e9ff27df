/*
 * Row holder over the same six view ids as IpoViewHolder, but named for another set of IPO fields.
 */
package com.tortanix.android.ui.main.ipo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R

class IpoViewHolder2 (private val view: View):RecyclerView.ViewHolder(view){
      val scheme: TextView=view.findViewById<TextView>(R.id.scheme)
      /**
       * Property names differ from their ids: category reads offer, offerPrice list, openDate
       * issue, issueSize ltp and closeDate date.
       */
      val category: TextView=view.findViewById<TextView>(R.id.offer)
      val offerPrice: TextView=view.findViewById<TextView>(R.id.list)
      val openDate: TextView=view.findViewById<TextView>(R.id.issue)
     val issueSize: TextView=view.findViewById<TextView>(R.id.ltp)
      val closeDate: TextView=view.findViewById<TextView>(R.id.date)
}
