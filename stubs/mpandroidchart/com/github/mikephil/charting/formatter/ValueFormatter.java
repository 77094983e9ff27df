// Stand-in for MPAndroidChart (not served by any registry): turns values into text; subclasses override what they need, and every default ends at String.valueOf(value).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** Axis labels; by default the same text as getFormattedValue(value). */
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** Labels of stacked bar segments; by default the same text as getFormattedValue(value). */
    public String getBarStackedLabel(float value, BarEntry stackedEntry) {
        return getFormattedValue(value);
    }
}
