// Stand-in for klinelib (the project's fork; not served by any registry): the base of the chart view; a plain view that draws nothing.
package com.icechao.klinelib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseKLineChartView extends View {

    public interface OnSelectedChangedListener {
        void onSelectedChanged(BaseKLineChartView view, int index, float... values);
    }

    public BaseKLineChartView(Context context) {
        super(context);
    }

    public BaseKLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseKLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
