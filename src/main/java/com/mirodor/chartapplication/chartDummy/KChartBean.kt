/*
 * A price bar record that Gson fills from JSON objects keyed by capitalized names. The chart
 * library reads it only through the overridden KLineEntity getters, which return the stored fields
 * unchanged. The public setters let code also fill the private fields directly.
 */
package com.mirodor.chartapplication.chartDummy

import com.google.gson.annotations.SerializedName
import com.icechao.klinelib.entity.KLineEntity
import java.text.ParseException

class KChartBean : KLineEntity() {




    /**
     * Each SerializedName key must match the JSON exactly, so "Date" fills chartdate; a missing
     * key leaves the field's default, either empty or zero.
     */
    @SerializedName("Date")
    var chartdate: String = ""
    @SerializedName("Open")
    var open: Float = 0.toFloat()
    @SerializedName("High")
    var high: Float = 0.toFloat()
    @SerializedName("Low")
    var low: Float = 0.toFloat()

    @SerializedName("Close")
    var close: Float = 0.toFloat()
    @SerializedName("Volume")
    private var volume: Float = 0.toFloat()

    /**
     * Returns the date string exactly as received, without any parsing or reformatting.
     */
    override fun getDate(): String? {
        try {

            return chartdate
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }
    override fun getOpenPrice(): Float {
        return open
    }

    override fun getHighPrice(): Float {
        return high
    }

    override fun getLowPrice(): Float {
        return low
    }

    override fun getClosePrice(): Float {
        return close
    }

    override fun getVolume(): Float {
        return volume
    }

    fun setDate(chartdate: String) {
        this.chartdate = chartdate
    }


    fun setVolume(volume: Float) {
        this.volume = volume
    }

    @SerializedName("Time")
    private var time: Int = 0

    fun setTime(time: Int) {
        this.time = time
    }

    override fun getTime(): Int {
        return time
    }
    override fun getPrevVolume(): Float {
        return prevVolume
    }
    /**
     * PrevClose and PrevVolume are stored separately from this bar's close and volume and are read
     * back through their own getters.
     */
    @SerializedName("PrevClose")
    private var prevClose: Float = 0.toFloat()


    @SerializedName("PrevVolume")
    private var prevVolume: Float = 0.toFloat()

    override fun getPrevClose(): Float {
        return prevClose
    }

    fun setPrevClose(close: Float) {
        this.prevClose = close
    }

    fun setPrevVolume(volume: Float) {
        this.prevVolume = volume
    }

    @SerializedName("DivFactor")
    private var divFactor: Int = 0
    override fun getDivFactor(): Int {
        return divFactor
    }

    fun setDivFactor(divFactor: Int) {
        this.divFactor = divFactor
    }

    /**
     * Shows the date, the open, high, low and close prices, and the volume; time, previous values
     * and divFactor do not appear.
     */
    override fun toString(): String {
        return "KChartBean{" +
                "date='" + date + '\''.toString() +
                ", open=" + open +
                ", high=" + high +
                ", low=" + low +
                ", close=" + close +
                ", volume=" + volume +
                '}'.toString()
    }
}
