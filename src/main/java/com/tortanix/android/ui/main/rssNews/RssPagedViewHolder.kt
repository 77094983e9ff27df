/*
 * Holds the views of one RSS row and fills them from a ResponseData. The date and time are
 * shortened into one label. binds hands back this holder's click stream for the adapter to
 * subscribe to.
 */
package com.tortanix.android.ui.main.rssNews

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.ResponseData

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RssPagedViewHolder(private val view:View): AutoDisposeViewHolder(view) {

    val date:TextView = view.findViewById(R.id.date)
    val headline:TextView = view.findViewById(R.id.headline)
    val source:TextView = view.findViewById(R.id.source)
    val rssDetailClick:LinearLayout = view.findViewById(R.id.rssDetailClick)
    private val clickSubject = PublishSubject.create<String>()

    /**
     * Requires sDate to contain a dash and sTime a colon, otherwise indexing the split parts
     * throws; position is not read.
     */
    fun binds(data:ResponseData,position:Int):Observable<String>{

        val dateParts = data.sDate.split("-")
        val time = data.sTime.split(":")
        // For sDate "aa-bb-cc" and sTime "hh:mm:ss" the label becomes "aa-bb hh:mm".
        val dateTime = dateParts[0]+"-"+dateParts[1]+" "+time[0]+":"+time[1]
        date.setText(dateTime)
        headline.setText(data.sTitle)
        source.setText(data.sSource)

        // The same subject is returned on every bind, so all bindings share one stream.
        return clickSubject

    }

}
