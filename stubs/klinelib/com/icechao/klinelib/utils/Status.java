// Stand-in for klinelib (the project's fork; not served by any registry): the drawing modes the chart can be switched between.
package com.icechao.klinelib.utils;

public final class Status {

    private Status() {
    }

    public enum MainStatus {
        MA, BOLL, MULTI, NONE, ST, PvtPoint
    }

    public enum IndexStatus {
        MACD, KDJ, RSI, NONE
    }

    public enum KlineStatus {
        K_LINE, TIME_LINE
    }

    public enum MaxMinCalcModel {
        CALC_CLOSE_WITH_LAST, CALC_NORMAL_WITH_LAST
    }
}
