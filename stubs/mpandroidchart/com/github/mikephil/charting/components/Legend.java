// Stand-in for MPAndroidChart (not served by any registry): the legend settings (custom entries, form size, vertical alignment), kept but not drawn.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    private List<LegendEntry> entries = new ArrayList<>();
    private boolean custom;
    private float formSize = 8f;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;

    /** Replaces the legend's entries with a copy of the given ones. */
    public void setCustom(List<LegendEntry> entries) {
        this.entries = new ArrayList<>(entries);
        this.custom = true;
    }

    public List<LegendEntry> getEntries() {
        return entries;
    }

    public boolean isLegendCustom() {
        return custom;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        this.verticalAlignment = value;
    }
}
