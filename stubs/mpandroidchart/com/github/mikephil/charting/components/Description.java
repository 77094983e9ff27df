// Stand-in for MPAndroidChart (not served by any registry): the chart's description text, kept but not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
