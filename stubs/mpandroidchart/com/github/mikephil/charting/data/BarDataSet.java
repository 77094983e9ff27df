// Stand-in for MPAndroidChart (not served by any registry): a labelled list of bar entries with their colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private static final int DEFAULT_COLOR = 0xFF8CEAFF;

    private final List<BarEntry> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    /** The entries are kept by reference. */
    public BarDataSet(List<BarEntry> yVals, String label) {
        this.values = yVals != null ? yVals : new ArrayList<BarEntry>();
        this.label = label;
        colors.add(DEFAULT_COLOR);
    }

    public List<BarEntry> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public String getLabel() {
        return label;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** Keeps a copy of the given colours, in order (one per stack segment for stacked bars). */
    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    /** The first colour. */
    public int getColor() {
        return colors.isEmpty() ? DEFAULT_COLOR : colors.get(0);
    }

    /** Replaces all colours with this one. */
    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }
}
