/*
 * Chart marker that, on a highlighted bar, shows that bar's date, delivery quantity, trading
 * quantity and percent change from the supplied list. The marker is drawn centred above the
 * touched point.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.tortanix.android.R;
import com.tortanix.android.entity.DeliveryData;

import java.util.ArrayList;

public class CustomMarkerView extends MarkerView {

    private TextView date, deliveryQty, tradeQty, percentChg;
    private MPPointF mOffset;
    private ArrayList<DeliveryData> data;

    public CustomMarkerView(Context context, int layoutResource, ArrayList<DeliveryData> listData) {
        super(context, layoutResource);

        data = listData;
        date = (TextView) findViewById(R.id.date);
        deliveryQty = (TextView) findViewById(R.id.deliveryQty);
        tradeQty = (TextView) findViewById(R.id.tradeQty);
        percentChg = (TextView) findViewById(R.id.percentChg);
    }

    // update content of the textviews each time marker needs to be redrawn
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof BarEntry) {

            BarEntry ce = (BarEntry) e;
            // The bar's x value is truncated to an int and used as the list index, so a bar at x =
            // 3 shows data.get(3). Bars must therefore be plotted at x values equal to their list
            // positions.
            int pos = (int) ce.getX();

            DeliveryData dd = data.get(pos);
            date.setText(dd.getDate());
            deliveryQty.setText("Delivery Qty: " + dd.getDeliveryQty());
            tradeQty.setText("Trading Qty: " + dd.getTradingQty());
            percentChg.setText("Percent Chg: " + dd.getPercentChg());
        }
        // Called after the texts are set, so the base marker lays itself out with the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // The offset is computed once from the width and height on the first call and then cached.
        // For example, a width of 200 and height of 80 give (-100, -80), which centres the marker
        // horizontally and places it fully above the point.
        if (mOffset == null) {
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }
}
