// Stand-in for klinelib (the project's fork; not served by any registry): one candle, as the chart reads it; subclasses supply every value.
package com.icechao.klinelib.entity;

public abstract class KLineEntity {

    public abstract String getDate();

    public abstract float getOpenPrice();

    public abstract float getHighPrice();

    public abstract float getLowPrice();

    public abstract float getClosePrice();

    public abstract float getVolume();

    public abstract int getTime();

    public abstract float getPrevVolume();

    public abstract float getPrevClose();

    public abstract int getDivFactor();
}
