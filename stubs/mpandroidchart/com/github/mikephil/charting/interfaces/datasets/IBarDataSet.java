// Stand-in for MPAndroidChart (not served by any registry): what BarData needs from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {

    String getLabel();

    int getEntryCount();
}
