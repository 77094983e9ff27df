package com.tortanix.android.entity

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

lateinit var data: ArrayList<DeliveryData>
/**
 * Shared by every formatter instance and restarted for each stacked entry.
 */
var toggle: Int = 0

class BarValueFormatter(var data: ArrayList<DeliveryData>) : ValueFormatter() {

    private var lastEntry: BarEntry? = null

    // Alternates between an empty label and the percentage label on successive calls
    override fun getFormattedValue(value: Float): String {

        if (toggle % 2 ==0) {
            toggle++
            return ""
        }
        else if (toggle % 2 ==1) {
            toggle++
            return value.toString()+"%"
        }
        toggle++
        return "";

    }
    override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry?): String {
        // The entry's x value indexes data, so it must be non-null and within data's bounds.
        val index = stackedEntry!!.x.toInt()
        if (stackedEntry !== lastEntry || toggle >= (stackedEntry.yVals?.size ?: 0)) {
            lastEntry = stackedEntry
            toggle = 0
        }
        return getFormattedValue(data[index].percentChg.toFloat())
    }


}
