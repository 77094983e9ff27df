/*
 * Fills one announcement row and toggles it between a short view and a full view. binds writes the
 * date, title and subtitle, resets the row to its collapsed state, and installs a click handler on
 * expandCollaps. That handler flips count between 0 and 1 and swaps the visibility of the two text
 * views along with the arrow drawable. The method returns clickSubject, which the adapter
 * subscribes to, but nothing here emits on it.
 */
package com.tortanix.android.ui.main.corporateFundamental.announcment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.Announcment

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AnnouncmentPagedViewHolder(private val view: View) :  AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    var expDate: TextView = view.findViewById<TextView>(R.id.expDate)
    var title: TextView = view.findViewById<TextView>(R.id.title)
    var subTitle: TextView = view.findViewById<TextView>(R.id.subTitle)
    var fullDetails: TextView = view.findViewById<TextView>(R.id.fullDetails)
    var expandCollaps: LinearLayout = view.findViewById<LinearLayout>(R.id.expandCollaps)
    var collaps: ImageView = view.findViewById<ImageView>(R.id.collaps)
    /**
     * 0 means collapsed and 1 means expanded. binds resets it because a recycled holder may still
     * be expanded from its previous item.
     */
    var count = 0
    fun binds(data: Announcment, position: Int): Observable<String> {
        expDate.text = "Ex.Date : " + data.date
        title.text = data.title
        subTitle.text = data.subTitle
        // fullDetails shows the same subTitle text, so expanding changes only which view displays
        // it.
        fullDetails.text = data.subTitle
        collaps.setBackgroundResource(R.drawable.expand)
        count = 0
        subTitle.visibility = View.VISIBLE
        fullDetails.visibility = View.GONE
        expandCollaps.setOnClickListener {
            if (count == 0) {
                count = 1
                subTitle.visibility = View.GONE
                fullDetails.visibility = View.VISIBLE
                collaps.setBackgroundResource(R.drawable.expandless)
            } else {
                count = 0
                subTitle.visibility = View.VISIBLE
                fullDetails.visibility = View.GONE
                collaps.setBackgroundResource(R.drawable.expand)

            }
        }
        return clickSubject
    }


}
