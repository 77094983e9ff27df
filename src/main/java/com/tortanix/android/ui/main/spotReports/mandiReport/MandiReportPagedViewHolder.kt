/*
 * Binds one mandi report to a recycled list row. It fills seven text views with the product,
 * location, shortened timestamp and prices, and sizes each one to the app-wide font size. Every
 * call returns the holder's single click subject.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MandiReport
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MandiReportPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    /**
     * Created once per holder, so every call to binds on this holder returns the same stream.
     */
    private val clickSubject = PublishSubject.create<String>()

    private val commodity: TextView = view.findViewById(R.id.commodity)
    private val variety: TextView = view.findViewById(R.id.variety)
    private val mandiState: TextView = view.findViewById(R.id.mandiState)
    private val dateTime: TextView = view.findViewById(R.id.dateTime)
    private val minPrice: TextView = view.findViewById(R.id.minPrice)
    private val maxPrice: TextView = view.findViewById(R.id.maxPrice)
    private val closePrice: TextView = view.findViewById(R.id.closePrice)

    val open_mandiReportDetails: LinearLayout =
        view.findViewById(R.id.open_mandiReportDetails)

    var itemCode: String = ""

    fun binds(
        data: MandiReport,
        position: Int
    ): Observable<String> {
        // Read on each bind, so a changed AppConstants.fontSize reaches rows as they are rebound.
        val uiProperty = AppConstants.fontSize.toFloat()

        // With all three prices empty, the row is skipped: its views are cleared, and the same
        // subject is returned.
        if (data.minPrice == "" && data.maxPrice == "" && data.closePrice == "") {
            // Holders are recycled, so clearing keeps a skipped row from showing the previous
            // item's text.
            listOf(commodity, variety, mandiState, dateTime, minPrice, maxPrice, closePrice)
                .forEach { it.text = "" }
            return clickSubject
        }

        commodity.text = data.productName
        commodity.textSize = uiProperty

        variety.text = data.productSize
        variety.textSize = uiProperty

        // For example, city "A" with state code "B" shows as "A(B)".
        mandiState.text = "${data.city}(${data.stateCode})"
        mandiState.textSize = uiProperty

        // Expects at least three space-separated parts, with a colon in the second. For example,
        // "d 10:30:45 PM" becomes "d 10:30 PM". Fewer parts or a missing colon throw
        // IndexOutOfBoundsException.
        val dateTimeText = data.date.split(" ")

        val date = dateTimeText[0]
        val time_filter = dateTimeText[1].split(":")
        val time = "${time_filter[0]}:${time_filter[1]} ${dateTimeText[2]}"

        dateTime.text = "$date $time"
        dateTime.textSize = uiProperty

        minPrice.text = data.minPrice
        minPrice.textSize = uiProperty

        maxPrice.text = data.maxPrice
        maxPrice.textSize = uiProperty

        closePrice.text = data.closePrice
        closePrice.textSize = uiProperty

        return clickSubject
    }
}
