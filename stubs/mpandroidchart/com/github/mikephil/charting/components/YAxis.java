// Stand-in for MPAndroidChart (not served by any registry): a y axis that keeps its settings; nothing is drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** An axis takes room beside the chart only while it is enabled. */
    public boolean needsOffset() {
        return isEnabled();
    }
}
