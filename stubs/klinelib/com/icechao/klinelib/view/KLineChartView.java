// Stand-in for klinelib (the project's fork; not served by any registry): a plain view that keeps the adapter, formatters, listeners and settings it is given; it renders nothing.
package com.icechao.klinelib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.icechao.klinelib.adapter.KLineChartAdapter;
import com.icechao.klinelib.base.BaseKLineChartView;
import com.icechao.klinelib.formatter.DateFormatter;
import com.icechao.klinelib.formatter.ValueFormatter;
import com.icechao.klinelib.utils.SlidListener;
import com.icechao.klinelib.utils.Status;
import com.tortanix.android.ui.main.charts.ChartIndicator;

import java.util.ArrayList;

public class KLineChartView extends BaseKLineChartView {

    private KLineChartAdapter<?> adapter;
    private String[] marketInfoText;
    private OnSelectedChangedListener onSelectedChangedListener;
    private float selectorInfoBoxPadding;
    private boolean betterX;
    private SlidListener slidListener;
    private ValueFormatter valueFormatter;
    private ValueFormatter volFormatter;
    private DateFormatter dateTimeFormatter;

    private float scaleXMax;
    private float scaleXMin;
    private ArrayList<ChartIndicator> indicator;
    private Status.MainStatus mainStatus = Status.MainStatus.MA;
    private Status.IndexStatus indexStatus = Status.IndexStatus.MACD;
    private Status.KlineStatus klineStatus = Status.KlineStatus.K_LINE;
    private Status.MaxMinCalcModel maxMinCalcModel = Status.MaxMinCalcModel.CALC_NORMAL_WITH_LAST;
    private int timeLineFillBottomColor;
    private int volLineChartColor;
    private boolean volShowState = true;

    public KLineChartView(Context context) {
        super(context);
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KLineChartView setAdapter(KLineChartAdapter<?> adapter) {
        this.adapter = adapter;
        return this;
    }

    public KLineChartAdapter<?> getAdapter() {
        return adapter;
    }

    public KLineChartView setMarketInfoText(String[] marketInfoText) {
        this.marketInfoText = marketInfoText;
        return this;
    }

    public String[] getMarketInfoText() {
        return marketInfoText;
    }

    public KLineChartView setOnSelectedChangedListener(OnSelectedChangedListener l) {
        this.onSelectedChangedListener = l;
        return this;
    }

    public OnSelectedChangedListener getOnSelectedChangedListener() {
        return onSelectedChangedListener;
    }

    public KLineChartView setSelectorInfoBoxPadding(float padding) {
        this.selectorInfoBoxPadding = padding;
        return this;
    }

    public float getSelectorInfoBoxPadding() {
        return selectorInfoBoxPadding;
    }

    public KLineChartView setBetterX(boolean betterX) {
        this.betterX = betterX;
        return this;
    }

    public boolean isBetterX() {
        return betterX;
    }

    public KLineChartView setSlidListener(SlidListener slidListener) {
        this.slidListener = slidListener;
        return this;
    }

    public SlidListener getSlidListener() {
        return slidListener;
    }

    public KLineChartView setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
        return this;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public KLineChartView setVolFormatter(ValueFormatter volFormatter) {
        this.volFormatter = volFormatter;
        return this;
    }

    public ValueFormatter getVolFormatter() {
        return volFormatter;
    }

    public KLineChartView setDateTimeFormatter(DateFormatter dateTimeFormatter) {
        this.dateTimeFormatter = dateTimeFormatter;
        return this;
    }

    public DateFormatter getDateTimeFormatter() {
        return dateTimeFormatter;
    }

    public void setScaleXMax(float scaleXMax) {
        this.scaleXMax = scaleXMax;
    }

    public float getScaleXMax() {
        return scaleXMax;
    }

    public void setScaleXMin(float scaleXMin) {
        this.scaleXMin = scaleXMin;
    }

    public float getScaleXMin() {
        return scaleXMin;
    }

    /** The list is kept by reference. */
    public void setIndicator(ArrayList<ChartIndicator> indicator) {
        this.indicator = indicator;
    }

    public ArrayList<ChartIndicator> getIndicator() {
        return indicator;
    }

    public void changeMainDrawType(Status.MainStatus status) {
        this.mainStatus = status;
    }

    public Status.MainStatus getMainDrawType() {
        return mainStatus;
    }

    public void setIndexDraw(Status.IndexStatus status) {
        this.indexStatus = status;
    }

    public Status.IndexStatus getIndexDraw() {
        return indexStatus;
    }

    /** Nothing is ever shown as selected, so there is nothing to hide. */
    public void hideSelectData() {
    }

    public void setKlineState(Status.KlineStatus state) {
        this.klineStatus = state;
    }

    public Status.KlineStatus getKlineState() {
        return klineStatus;
    }

    public void setMaxMinCalcModel(Status.MaxMinCalcModel model) {
        this.maxMinCalcModel = model;
    }

    public Status.MaxMinCalcModel getMaxMinCalcModel() {
        return maxMinCalcModel;
    }

    public void setTimeLineFillBottomColor(int color) {
        this.timeLineFillBottomColor = color;
    }

    public int getTimeLineFillBottomColor() {
        return timeLineFillBottomColor;
    }

    public void setVolLineChartColor(int color) {
        this.volLineChartColor = color;
    }

    public int getVolLineChartColor() {
        return volLineChartColor;
    }

    public void setVolShowState(boolean show) {
        this.volShowState = show;
    }

    public boolean getVolShowState() {
        return volShowState;
    }
}
