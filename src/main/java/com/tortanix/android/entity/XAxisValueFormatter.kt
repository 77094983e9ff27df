/*
 * Turns chart axis values into label text for MPAndroidChart.
 */
package com.tortanix.android.entity

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class XAxisValueFormatter : ValueFormatter() {

    /**
     * Uses Float.toString with no rounding or units, so 3f shows as "3.0".
     */
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return value.toString()
    }
}
