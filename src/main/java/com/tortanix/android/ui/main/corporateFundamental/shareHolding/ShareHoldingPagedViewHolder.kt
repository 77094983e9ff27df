/*
 * Binds one ShareHolding entry into a list row by writing its month and four value strings into
 * the row's text views and giving each value cell a fixed background color. The binding method
 * returns the holder's own PublishSubject of strings, so callers can subscribe to it for each row.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.ShareHolding

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ShareHoldingPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    var value1: TextView = view.findViewById(R.id.value1)
    var value2: TextView =  view.findViewById(R.id.value2)
    var value3: TextView =  view.findViewById(R.id.value3)
    var value4: TextView = view.findViewById(R.id.value4)
    var date: TextView = view.findViewById(R.id.date)
    fun binds(data: ShareHolding, position: Int): Observable<String> {

       date.text = data.month
        value1.text =  data.value1
        value2.text = data.value2
        value3.text = data.value3
        value4.text = data.value4
        // The four colors are parsed again on every bind, and they are the same for every row.
        value1.setBackgroundColor (Color.parseColor("#008000"));
        value2.setBackgroundColor (Color.parseColor("#20b2aa"));
        value3.setBackgroundColor (Color.parseColor("#db7093"));
        value4.setBackgroundColor (Color.parseColor("#add8e6"));
        // The same subject instance is returned on every bind of this holder, so repeated binds
        // hand back one shared stream.
        return clickSubject
    }



}
