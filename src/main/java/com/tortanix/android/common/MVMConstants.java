/*
 * Holds static references to screens, so code running elsewhere, such as ProcessResponse, can
 * reach them. ProcessResponse posts chart results through the handlers of marketdepth and
 * interactivechart. Each field starts null.
 */
package com.tortanix.android.common;

import com.tortanix.android.ui.buysell.BuySellActivity;
import com.tortanix.android.ui.buysell.SellActivity;
import com.tortanix.android.ui.login.LoginFragment;
import com.tortanix.android.ui.main.MainFragment;
import com.tortanix.android.ui.main.charts.ChartTestActivity;
import com.tortanix.android.ui.main.forex_fwd_report.ForexFwdCalculator;
import com.tortanix.android.ui.main.marketdepth.MarketDepth;
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity;
import com.tortanix.android.ui.main.parityReport.parityWatch.ParityWatch;

public class MVMConstants {
    public static BuySellActivity buySellActivity;
    public static SellActivity SellActivity;
    public static ForexFwdCalculator forexFwdCalc;
    public static ChartTestActivity interactivechart;
    /**
     * ProcessResponse uses this one when the caller name is "MarketDepth".
     */
    public static MarketDepth marketdepth;
    public static ParityWatch parityWatch;
    public static MarketWatchActivity marketwatch;
    public static LoginFragment loginFragment;
    public static MainFragment mainFragment;

}
