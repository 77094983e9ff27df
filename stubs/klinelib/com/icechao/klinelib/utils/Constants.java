// Stand-in for klinelib (the project's fork; not served by any registry): the indicator parameters, shared and writable by the app.
package com.icechao.klinelib.utils;

/**
 * Starts with the defaults ChartTestActivity's indicator dialog uses: period 9, multiplier 1,
 * percent 2, prices 30 and 70, short period 12, long period 26, formula index 0.
 */
public final class Constants {

    private Constants() {
    }

    public static int period = 9;
    public static int formulaIndex = 0;
    public static int multiplier = 1;
    public static int percent = 2;
    public static int priceOne = 30;
    public static int priceTwo = 70;
    public static int shortPeriod = 12;
    public static int longPeriod = 26;
}
