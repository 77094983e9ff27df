/*
 * Shows a technical-analysis screen for the scrip held in AppConstants.objTagDataMD. Three buttons
 * pick a period, each pick asks TechnicalViewModel to reload, and bind() draws each
 * MarketWatchTechnical the view model publishes. Control runs from onViewCreated, which wires the
 * buttons, sets the title and asks for the first load, to bind(), whose observer rewrites every
 * field on each new value. The buttons send the codes "0", "1" and "2", mark the chosen one grey
 * and set the others to black. Values arrive as Strings and are parsed with toFloat or toInt for
 * colouring, so a non-numeric field throws NumberFormatException inside the observer.
 */
package com.tortanix.android.ui.main.technical

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MarketWatchTechnical
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Keeps no screen data of its own beyond days. The state lives in the views, where each published
 * value overwrites the last one. Each view is looked up again with findViewById every time it is
 * used, because no reference is cached.
 */
class TechnicalFragment : BaseFragment() {

    /**
     * The container is built lazily on first access. It layers technicalKodeinModule over the
     * parent container, and mViewModel below is resolved through it.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(technicalKodeinModule)
    }

    /**
     * Resolved from the kodein container above on first read. The first load and every button
     * click go through refreshDataSource on this one instance, and bind() observes its pagedList.
     */
    private val mViewModel: TechnicalViewModel by instance()
    /**
     * The layout must contain every id looked up in this class. If an id is missing, findViewById
     * returns null and the cast or property write that follows fails with an exception.
     */
    override val layoutId: Int = R.layout.fragment_technical
    /**
     * Period code for the first load. Only onViewCreated reads it, and the click handlers pass
     * their own literals. It therefore stays "0" unless something sets it before the view is
     * created.
     */
    var days = "0"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Daily starts grey to match the first load with days "0" further down. Grey marks the
        // selected period and black the others. this.view is non-null while onViewCreated runs, so
        // the !! lookups here succeed.
        super.onViewCreated(view, savedInstanceState)
        (this.view!!.findViewById(R.id.daily) as Button)
            .setBackgroundColor(Color.parseColor("#aaaaaa"))
        (this.view!!.findViewById(R.id.weekly) as Button)
            .setBackgroundColor(Color.parseColor("#000000"))
        (this.view!!.findViewById(R.id.monthly) as Button)
            .setBackgroundColor(Color.parseColor("#000000"))
        // Daily sends code "0". The request is made before the buttons are recoloured. Any result
        // reaches the screen only through the observer in bind(), so the fields keep their old
        // values until the view model publishes a new one.
        this.view!!.findViewById<Button>(R.id.daily).setOnClickListener {
            mViewModel.refreshDataSource("0")
            this.view!!.findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#aaaaaa"))
            this.view!!.findViewById<Button>(R.id.weekly).setBackgroundColor(Color.parseColor("#000000"))
            this.view!!.findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#000000"))
        }

        // Weekly sends "1" and follows the same pattern: weekly turns grey and daily and monthly
        // go back to black. After any click exactly one of the three buttons is grey.
        this.view!!.findViewById<Button>(R.id.weekly).setOnClickListener {
            mViewModel.refreshDataSource("1")
            this.view!!.findViewById<Button>(R.id.weekly).setBackgroundColor(Color.parseColor("#aaaaaa"))
            this.view!!.findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#000000"))
            this.view!!.findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#000000"))
        }

        // Monthly sends "2". Its calls are split over several lines but do the same work as the
        // other two handlers, with monthly grey.
        this.view!!.findViewById<Button>(R.id.monthly).setOnClickListener {
            mViewModel.refreshDataSource("2")
            this.view!!.findViewById<Button>(R.id.monthly).setBackgroundColor(
                Color.parseColor(
                    "#aaaaaa"
                )
            )
            this.view!!.findViewById<Button>(R.id.weekly).setBackgroundColor(
                Color.parseColor(
                    "#000000"
                )
            )
            this.view!!.findViewById<Button>(R.id.daily).setBackgroundColor(
                Color.parseColor(
                    "#000000"
                )
            )
        }
        // The title comes from shared state in AppConstants, so it must be filled before this view
        // is created. Each "*" becomes a space, so "ABC*EQ" shows as "ABC EQ".
        this.view!!.findViewById<TextView>(R.id.technicals_scrip_name).text =
            AppConstants.objTagDataMD.strScripDesc.replace("*", " ")
        // Requests the initial period, "0" unless days was changed. bind() runs after this
        // request, so the observer is registered only once the first load has been asked for.
        mViewModel.refreshDataSource(days)
        bind()
    }

    /**
     * Registers the one observer that turns each MarketWatchTechnical into screen state. Calling
     * bind() again would add a second observer on the same owner, and both would repaint the same
     * views.
     */
    fun bind() {
        // The view's lifecycle is the owner here, so the observer goes away with the view. Every
        // update reaches the layout through view!!, so it throws if the view is not present when a
        // value arrives.
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer<MarketWatchTechnical> {
            // A non-empty print message means there is no technical data to show
            if (it.printMessage != "") {
                // In this branch both detail containers are hidden and only the no-record text is
                // shown. The message text itself is not displayed, and no other field of the
                // object is read.
                view!!.findViewById<ScrollView>(R.id.technicalDetails).visibility =
                    View.GONE
                view!!.findViewById<RelativeLayout>(R.id.layout_one).visibility =
                    View.GONE
                view!!.findViewById<TextView>(R.id.norecord).visibility = View.VISIBLE;
            } else {
                // The no-record text is hidden and both containers are made visible. This undoes
                // the empty state if an earlier value had shown it.
                view!!.findViewById<TextView>(R.id.norecord).visibility = View.GONE;
                view!!.findViewById<TextView>(R.id.technical_ltp).text = it.LTP
                view!!.findViewById<ScrollView>(R.id.technicalDetails).visibility =
                    View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.layout_one).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.net_change).text = it.netchg
                // The sign of perchg sets the style. A positive value gets a "+" and green, so
                // "1.25" shows "(+1.25)". A negative value keeps its own minus and shows "(-0.80)"
                // in red. Exactly zero falls through to the last branch, which is also red.
                // net_change takes the same colour as percent_change.
                if (it.perchg.toFloat() > 0) {
                    view!!.findViewById<TextView>(R.id.percent_change).text =
                        "(" + "+" + it.perchg + ")"
                    view!!.findViewById<TextView>(R.id.percent_change)
                        .setTextColor(Color.parseColor("#4b8b3b"));
                    view!!.findViewById<TextView>(R.id.net_change)
                        .setTextColor(Color.parseColor("#4b8b3b"));
                } else if (it.perchg.toFloat() < 0) {
                    view!!.findViewById<TextView>(R.id.percent_change).text =
                        "(" + it.perchg + ")"
                    view!!.findViewById<TextView>(R.id.percent_change)
                        .setTextColor(Color.parseColor("#ff0000"));
                    view!!.findViewById<TextView>(R.id.net_change)
                        .setTextColor(Color.parseColor("#ff0000"));
                } else {
                    view!!.findViewById<TextView>(R.id.percent_change).text =
                        "(" + it.perchg + ")"
                    view!!.findViewById<TextView>(R.id.percent_change)
                        .setTextColor(Color.parseColor("#ff0000"));
                    view!!.findViewById<TextView>(R.id.net_change)
                        .setTextColor(Color.parseColor("#ff0000"));
                }
                // The date-time field shows the pivotpt value. The pivot point pp further down is
                // shown as sent, without the "0" check that the levels around it get.
                view!!.findViewById<TextView>(R.id.technical_dateTime).text = (it.pivotpt)
                view!!.findViewById<TextView>(R.id.r3_value).text = (it.r3)
                // Each level below follows one rule against LTP. The string "0" means no value and
                // is shown as a white "-". Otherwise a level below LTP is green and one equal to
                // or above it is red, so r3 "105.5" with LTP "110" is green and r3 "110" is red.
                // Only the exact string "0" counts as missing, so "0.00" is parsed and compared
                // like any other number.
                if (it.r3 != "0") {
                    // LTP is parsed again for every comparison. A non-numeric LTP throws at the
                    // first level that is not "0".
                    if (it.r3.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.r3_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.r3_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    // Overwrites the text set just above, so the raw "0" never stays on screen.
                    view!!.findViewById<TextView>(R.id.r3_value).text = "-"
                    view!!.findViewById<TextView>(R.id.r3_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                // R2 follows the same missing-value and below-LTP rule as R3.
                view!!.findViewById<TextView>(R.id.r2_value).text = (it.r2)
                if (it.r2 != "0") {
                    if (it.r2.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.r2_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.r2_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.r2_value).text = "-"
                    view!!.findViewById<TextView>(R.id.r2_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                // R1 follows the same rule, which finishes the resistance levels.
                view!!.findViewById<TextView>(R.id.r1_value).text = (it.r1)
                if (it.r1 != "0") {
                    if (it.r1.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.r1_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.r1_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.r1_value).text = "-"
                    view!!.findViewById<TextView>(R.id.r1_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.pp_value).text = (it.pp)
                // Support levels S1 to S3 use exactly the same below-LTP-is-green test as R1 to
                // R3, not an inverted one.
                view!!.findViewById<TextView>(R.id.s1_value).text = (it.s1)
                if (it.s1 != "0") {
                    if (it.s1.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.s1_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.s1_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.s1_value).text = "-"
                    view!!.findViewById<TextView>(R.id.s1_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.s2_value).text = (it.s2)
                if (it.s2 != "0") {
                    if (it.s2.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.s2_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.s2_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.s2_value).text = "-"
                    view!!.findViewById<TextView>(R.id.s2_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.s3_value).text = (it.s3)
                if (it.s3 != "0") {
                    if (it.s3.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.s3_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.s3_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.s3_value).text = "-"
                    view!!.findViewById<TextView>(R.id.s3_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                // Moving averages MA5 to MA200 repeat the same "0" and below-LTP rule, each in its
                // own ma*_value view.
                view!!.findViewById<TextView>(R.id.ma5_value).text = (it.MA5)
                if (it.MA5 != "0") {
                    if (it.MA5.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma5_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma5_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma5_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma5_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma10_value).text = (it.MA10)
                if (it.MA10 != "0") {
                    if (it.MA10.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma10_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma10_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma10_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma10_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma20_value).text = (it.MA20)
                if (it.MA20 != "0") {
                    if (it.MA20.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma20_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma20_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma20_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma20_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma50_value).text = (it.MA50)
                if (it.MA50 != "0") {
                    if (it.MA50.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma50_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma50_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma50_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma50_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma100_value).text = (it.MA100)
                if (it.MA100 != "0") {
                    if (it.MA100.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma100_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma100_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma100_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma100_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma200_value).text = (it.MA200)
                if (it.MA200 != "0") {
                    if (it.MA200.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma200_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma200_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma200_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma200_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                // The MA*E series applies the same rule to its ma*e_value views, in the same order
                // from 5 to 200.
                view!!.findViewById<TextView>(R.id.ma5e_value).text = (it.MA5E)
                if (it.MA5E != "0") {
                    if (it.MA5E.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma5e_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma5e_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma5e_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma5e_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma10e_value).text = (it.MA10E)
                if (it.MA10E != "0") {
                    if (it.MA10E.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma10e_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma10e_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma10e_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma10e_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma20e_value).text = (it.MA20E)
                if (it.MA20E != "0") {
                    if (it.MA20E.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma20e_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma20e_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma20e_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma20e_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma50e_value).text = (it.MA50E)
                if (it.MA50E != "0") {
                    if (it.MA50E.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma50e_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma50e_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma50e_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma50e_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma100e_value).text = (it.MA100E)
                if (it.MA100E != "0") {
                    if (it.MA100E.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma100e_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma100e_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma100e_value).text = "-"
                    view!!.findViewById<TextView>(R.id.ma100e_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }
                view!!.findViewById<TextView>(R.id.ma200e_value).text = (it.MA200E)
                if (it.MA200E != "0") {
                    if (it.MA200E.toFloat() < it.LTP.toFloat()) {
                        view!!.findViewById<TextView>(R.id.ma200e_value)
                            .setTextColor(Color.parseColor("#4b8b3b"));
                    } else {
                        view!!.findViewById<TextView>(R.id.ma200e_value)
                            .setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.ma200e_value).text = "-"
                    // This line centres the ma200e_value placeholder.
                    view!!.findViewById<TextView>(R.id.ma200e_value).gravity =
                        Gravity.CENTER
                    view!!.findViewById<TextView>(R.id.ma200e_value)
                        .setTextColor(Color.parseColor("#ffffff"));
                }

                // ADX, ADR, MACD, RSI and CCI skip both the "0" placeholder and the LTP
                // comparison. The text is always set as sent, and the colour is green only for a
                // value above zero and red for zero or below. For example, MACD "-0.4" shows red
                // and RSI "55" shows green.
                if (it.ADX.toFloat() > 0) {
                    view!!.findViewById<TextView>(R.id.adx_value).text = (it.ADX)
                    view!!.findViewById<TextView>(R.id.adx_value)
                        .setTextColor(Color.parseColor("#4b8b3b"))
                } else {
                    view!!.findViewById<TextView>(R.id.adx_value).text = (it.ADX)
                    view!!.findViewById<TextView>(R.id.adx_value)
                        .setTextColor(Color.parseColor("#ff0000"))
                }
                // The ADR field is written to the atr_value view.
                if (it.ADR.toFloat() > 0) {
                    view!!.findViewById<TextView>(R.id.atr_value).text = (it.ADR)
                    view!!.findViewById<TextView>(R.id.atr_value)
                        .setTextColor(Color.parseColor("#4b8b3b"))
                } else {
                    view!!.findViewById<TextView>(R.id.atr_value).text = (it.ADR)
                    view!!.findViewById<TextView>(R.id.atr_value)
                        .setTextColor(Color.parseColor("#ff0000"))
                }

                // MACD follows the same sign-only colouring as ADX.
                if (it.MACD.toFloat() > 0) {
                    view!!.findViewById<TextView>(R.id.macd_value).text = (it.MACD)
                    view!!.findViewById<TextView>(R.id.macd_value)
                        .setTextColor(Color.parseColor("#4b8b3b"))
                } else {
                    view!!.findViewById<TextView>(R.id.macd_value).text = (it.MACD)
                    view!!.findViewById<TextView>(R.id.macd_value)
                        .setTextColor(Color.parseColor("#ff0000"))
                }

                // RSI also takes the sign-only rule, so any positive reading shows green.
                if (it.RSI.toFloat() > 0) {
                    view!!.findViewById<TextView>(R.id.rsi_value).text = (it.RSI)
                    view!!.findViewById<TextView>(R.id.rsi_value)
                        .setTextColor(Color.parseColor("#4b8b3b"))
                } else {
                    view!!.findViewById<TextView>(R.id.rsi_value).text = (it.RSI)
                    view!!.findViewById<TextView>(R.id.rsi_value)
                        .setTextColor(Color.parseColor("#ff0000"))
                }

                // CCI finishes the indicator group with the same zero threshold.
                if (it.CCI.toFloat() > 0) {
                    view!!.findViewById<TextView>(R.id.cci_value).text = (it.CCI)
                    view!!.findViewById<TextView>(R.id.cci_value)
                        .setTextColor(Color.parseColor("#4b8b3b"))
                } else {
                    view!!.findViewById<TextView>(R.id.cci_value).text = (it.CCI)
                    view!!.findViewById<TextView>(R.id.cci_value)
                        .setTextColor(Color.parseColor("#ff0000"))
                }

                // Arrow direction comes from a text test, not a numeric one. Any "-" in netchg
                // shows the down arrow, and anything else, including "0", shows the up arrow.
                if (it.netchg.contains("-")) {
                    view!!.findViewById<ImageView>(R.id.arrow_img)
                        .setImageResource(R.drawable.down_arrow)
                } else {
                    view!!.findViewById<ImageView>(R.id.arrow_img)
                        .setImageResource(R.drawable.up_arrow)
                }
                // Counts are placed in the text as sent, so BUY "7" gives "Buy(7)".
                view!!.findViewById<TextView>(R.id.buy_count).text = "Buy" + "(" + it.BUY + ")"
                view!!.findViewById<TextView>(R.id.sell_count).text= "Sell" + "(" + it.SELL + ")"

                // Strictly more buy than sell signals gives "Buy" in green. A tie or more sells
                // gives "Sell" in red, so BUY 5 and SELL 5 yields "Sell". Both count labels take
                // the colour of the decision. toInt throws NumberFormatException on a value such
                // as "5.0" or an empty string.
                if (it.BUY.toInt() > it.SELL.toInt()) {
                    view!!.findViewById<TextView>(R.id.decision).text = "Buy"
                    view!!.findViewById<TextView>(R.id.decision).setBackgroundColor(Color.parseColor("#4b8b3b"))
                    view!!.findViewById<TextView>(R.id.buy_count).setBackgroundColor(Color.parseColor("#4b8b3b"))
                    view!!.findViewById<TextView>(R.id.sell_count).setBackgroundColor(Color.parseColor("#4b8b3b"))
                } else {
                    view!!.findViewById<TextView>(R.id.decision).text = "Sell"
                    view!!.findViewById<TextView>(R.id.decision).setBackgroundColor(Color.parseColor("#ff0000"))
                    view!!.findViewById<TextView>(R.id.buy_count).setBackgroundColor(Color.parseColor("#ff0000"))
                    view!!.findViewById<TextView>(R.id.sell_count).setBackgroundColor(Color.parseColor("#ff0000"))
                }
                // The moving-average summary repeats the same BUY and SELL totals as the headline
                // counts. No separate moving-average tallies are read from the object.
                view!!.findViewById<TextView>(R.id.mov_avg_sell_count).text = "Sell" + "(" + it.SELL + ")"
                view!!.findViewById<TextView>(R.id.mov_avg_buy_count).text = "Buy" + "(" + it.BUY + ")"

            }
        })
    }
}
