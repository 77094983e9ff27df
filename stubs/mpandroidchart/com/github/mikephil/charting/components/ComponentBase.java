// Stand-in for MPAndroidChart (not served by any registry): the settings shared by axes, legend and description (enabled, text colour).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = 0xFF000000;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
