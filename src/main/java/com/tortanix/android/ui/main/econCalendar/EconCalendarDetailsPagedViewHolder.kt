/*
 * Holds the four text views of one history row and fills them from a HistoryData in binds, which
 * returns clickSubject for the adapter to subscribe to.
 */
package com.tortanix.android.ui.main.econCalendar

import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.HistoryData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EconCalendarDetailsPagedViewHolder(private val view: View) :
    AutoDisposeViewHolder(view) {

    private val clickSubject = PublishSubject.create<String>()
    val release_date: TextView = itemView.findViewById(R.id.release_date)
    val actual: TextView = itemView.findViewById(R.id.actual)
    val forecast: TextView = itemView.findViewById(R.id.forecast)
    val previous: TextView = itemView.findViewById(R.id.previous)



    fun binds(data: HistoryData,position: Int): Observable<String> {
        // Shows "hours:minutes" followed by the third part of the release date
       val actualDate=data .releaseData.split(" ")
        val date=actualDate[0]
        val time=actualDate[1].split(":")
        val t=time[0]+":"+time[1]+" "+actualDate[2]


        release_date .text= t
        actual.text= data .nEventActual
        forecast.text= data .nEventForecast
        previous.text= data .nEventPrevious
        return clickSubject
    }

}
