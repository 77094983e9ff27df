/*
 * Shows one trade record in a list row, with the trader name, the minimum and maximum price and a
 * shortened time, and returns the holder's click stream for the caller to subscribe to.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.SymbolDetailData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class mandiListDetailPagedViewHolder (private val view: View) : AutoDisposeViewHolder(view){

    /**
     * A single subject is made per holder, so every binds call on the same holder returns the same
     * stream.
     */
    private val clickSubject = PublishSubject.create<String>()

    private var traderName:TextView=view.findViewById(R.id.traderName)
    private var minPrice:TextView=view.findViewById(R.id.minPrice)
    private var maxPrice:TextView=view.findViewById(R.id.maxPrice)
    private var dateTime:TextView=view.findViewById(R.id.dateTime)
    val open_mandiReportlistDetails: LinearLayout =view.findViewById(R.id.open_mandiReportInternalDetails)

    @SuppressLint("SetTextI18n")
    fun binds( data: SymbolDetailData, position: Int): Observable<String> {
        traderName.text=data.tradeName
        minPrice.text=data.minPrice
        maxPrice.text=data.maxPrice
        // dateTime is "date time period"; only "hh:mm period" is shown
        val dateSplit=data.dateTime.split(" ")
        val datenew=dateSplit[0]
        val timesplit=dateSplit[1].split(":")
        // For "12/03/2021 09:45:30 AM", the time part "09:45:30" is split on ':' and the text
        // becomes "09:45 AM". Input needs at least three space-separated parts and a colon in the
        // second part, or the indexing throws IndexOutOfBoundsException.
        val opera=timesplit[0]+":"+timesplit[1]+" "+dateSplit[2]
        dateTime.text=opera
        return clickSubject
    }
}
