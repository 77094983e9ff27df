// Stand-in for MPAndroidChart (not served by any registry): one legend entry: a label and a form colour.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;

    public int formColor;

    public LegendEntry() {
    }
}
