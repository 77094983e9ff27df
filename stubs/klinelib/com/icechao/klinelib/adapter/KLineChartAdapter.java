// Stand-in for klinelib (the project's fork; not served by any registry): keeps the list of candles the chart would draw.
package com.icechao.klinelib.adapter;

import com.icechao.klinelib.entity.KLineEntity;

import java.util.ArrayList;
import java.util.List;

public class KLineChartAdapter<T extends KLineEntity> {

    private List<T> datas = new ArrayList<>();

    public KLineChartAdapter() {
    }

    public void resetData(List<T> data) {
        resetData(data, true);
    }

    /**
     * Works on the given list itself, not a copy, so changeItem and addLast also show in the
     * caller's list. Null means an empty list. resetShowPosition has no effect, as nothing is shown.
     */
    public void resetData(List<T> data, boolean resetShowPosition) {
        datas = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void changeItem(int position, T data) {
        datas.set(position, data);
        notifyDataSetChanged();
    }

    public void addLast(T data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Nothing is drawn, so there is nobody to tell. */
    public void notifyDataSetChanged() {
    }
}
