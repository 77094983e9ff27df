/*
 * Holds the views of one corporate-action row, fills them from a CorporateAction and lets the user
 * toggle between a short and a full details view. binds resets the row to its collapsed state
 * before it wires the toggle, because a recycled holder may still show the previous item expanded.
 * It then returns clickSubject as an Observable for the caller.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.CorporateAction

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CorporateActionPagedViewHolder(private val view: View):
  AutoDisposeViewHolder(view){

  var expDate: TextView = view.findViewById(R.id.expDate)
  var details: TextView = view.findViewById(R.id.details)
  var fullDetails: TextView = view.findViewById(R.id.fullDetails)
  var expandCollaps: LinearLayout = view.findViewById(R.id.expandCollaps)
  var collaps: ImageView = view.findViewById(R.id.collaps)
  private val clickSubject = PublishSubject.create<String>()
  /**
   * A value of 0 means collapsed and 1 means expanded; the toggle below flips it.
   */
  var count = 0
  fun binds(data: CorporateAction, position: Int): Observable<String> {

      expDate.text = "Ex.Date : ${data.date}"
    details.text = data.details
    // Both views get the same text, and only their visibility differs.
    fullDetails.text = data.details
    collaps.setBackgroundResource(R.drawable.expand)
    count = 0
    details.visibility = View.VISIBLE
    fullDetails.visibility = View.GONE

    // Toggle between the short and full details
    expandCollaps.setOnClickListener {
      if (count == 0) {
        count = 1
        details.visibility = View.GONE
        fullDetails.visibility = View.VISIBLE
        collaps.setBackgroundResource(R.drawable.expandless)
      } else {
        count = 0
        details.visibility = View.VISIBLE
        fullDetails.visibility = View.GONE
        collaps.setBackgroundResource(R.drawable.expand)
      }

    }
      return clickSubject

  }





}
