/*
 * Shows a sell order screen for the scrip in AppConstants.objTagDataMD and keeps its price display
 * updated from market ticks. onCreate wires the order-type tabs, fills tagData, and seeds a
 * one-row strScripData table whose column 6 holds the scrip key. setScripData keeps only ticks for
 * that key and segment, stores each value with a rise or fall marker, and sends a message tagged
 * with arg1 2 and the key. onNetworkCallComplete checks that tag and key, then redraws the price,
 * net change and percent change. onResume and onPause make realtime requests for tagData that
 * differ only in their second argument.
 */
package com.tortanix.android.ui.buysell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities

class SellActivity : Activity(), NetworkCallListener {
    lateinit var sell_btn: TextView
    lateinit var networkCallTask: NetworkCallTask

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sell)
        // Stores this instance in a shared MVMConstants field, so code that holds no reference to
        // the activity can still reach it.
        MVMConstants.SellActivity = this
        // lateinit: setScripData sends its redraw messages through this task, so it has to exist
        // before any tick is handled.
        networkCallTask = NetworkCallTask(this)
        val intent: Intent = intent
        // A missing extra or view throws here and is swallowed, so the scrip label just keeps its
        // layout text.
        try {
            val name = intent.getStringExtra("scrip")
            val scripName = findViewById<TextView>(R.id.scripname1)
            scripName.setText(name)
        } catch (e: Exception) {
        }

        sell_btn = findViewById(R.id.sell_btn)

        // Starts Successful with the objTagDataMD scrip description under both the scrip and
        // instrumentName keys, and MarketWatch as PageName.
        sell_btn.setOnClickListener {
            val intent = Intent(this, Successful::class.java)
            intent.putExtra("scrip", AppConstants.objTagDataMD.strScripDesc);
            intent.putExtra("instrumentName", AppConstants.objTagDataMD.strScripDesc);
            intent.putExtra("PageName", "MarketWatch");
            startActivity(intent)
        }
        // Market is the starting order type: its tab is highlighted and the stop-loss label and
        // trigger field are hidden, and the sell price is disabled.
        var market_Select1 = findViewById<TextView>(R.id.market_Select1)
        market_Select1.setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
        var tv_stop_loss: TextView = findViewById(R.id.stop_loss)
        tv_stop_loss.setVisibility(View.GONE)
        var triggerValue: EditText = findViewById(R.id.triggerValue1)
        triggerValue.setVisibility(View.GONE)
        findViewById<EditText>(R.id.sell_price).setEnabled(false)
        // Market tab: sell price is locked, the stop-loss label and trigger are hidden, and only
        // this tab gets the highlight colour.
        findViewById<TextView>(R.id.market_Select1).setOnClickListener {
            var tv_sell_price: EditText = findViewById(R.id.sell_price)
            tv_sell_price.setEnabled(false)
            var tv_stop_loss: TextView = findViewById(R.id.stop_loss)
            tv_stop_loss.setVisibility(View.GONE)
            var triggerValue: EditText = findViewById(R.id.triggerValue1)
            triggerValue.setVisibility(View.GONE)
            var market_Select1 = findViewById<TextView>(R.id.market_Select1)
            market_Select1.setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            findViewById<TextView>(R.id.limit_Select1).setBackgroundColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.sl_Select1).setBackgroundColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.slm_Selected1).setBackgroundColor(resources.getColor(R.color.black))
        }

        // Limit tab: the sell price becomes editable and the trigger stays hidden.
        findViewById<TextView>(R.id.limit_Select1).setOnClickListener {
            var tv_sell_price: EditText = findViewById(R.id.sell_price)
            tv_sell_price.setEnabled(true)
            var tv_stop_loss: TextView = findViewById(R.id.stop_loss)
            tv_stop_loss.setVisibility(View.GONE)
            var triggerValue: EditText = findViewById(R.id.triggerValue1)
            triggerValue.setVisibility(View.GONE)
            findViewById<TextView>(R.id.market_Select1).setBackgroundColor(resources.getColor(R.color.black))
            var limit_Select1 = findViewById<TextView>(R.id.limit_Select1)
            limit_Select1.setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            findViewById<TextView>(R.id.sl_Select1).setBackgroundColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.slm_Selected1).setBackgroundColor(resources.getColor(R.color.black))
        }
        // SL tab: both the sell price and the trigger field are open for input.
        findViewById<TextView>(R.id.sl_Select1).setOnClickListener {
            var tv_sell_price: EditText = findViewById(R.id.sell_price)
            tv_sell_price.setEnabled(true)
            var tv_stop_loss: TextView = findViewById(R.id.stop_loss)
            tv_stop_loss.setVisibility(View.VISIBLE)
            var triggerValue: EditText = findViewById(R.id.triggerValue1)
            triggerValue.setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.market_Select1).setBackgroundColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.limit_Select1).setBackgroundColor(resources.getColor(R.color.black))
            var sl_Select1 = findViewById<TextView>(R.id.sl_Select1)
            sl_Select1.setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            findViewById<TextView>(R.id.slm_Selected1).setBackgroundColor(resources.getColor(R.color.black))
        }
        // SL-M tab: the trigger is shown but the sell price is locked, so ticks keep overwriting
        // it.
        findViewById<TextView>(R.id.slm_Selected1).setOnClickListener {
            var tv_stop_loss: TextView = findViewById(R.id.stop_loss)
            tv_stop_loss.setVisibility(View.VISIBLE)
            var triggerValue: EditText = findViewById(R.id.triggerValue1)
            triggerValue.setVisibility(View.VISIBLE)
            var tv_sell_price: EditText = findViewById(R.id.sell_price)
            tv_sell_price.setEnabled(false)
            findViewById<TextView>(R.id.market_Select1).setBackgroundColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.limit_Select1).setBackgroundColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.sl_Select1).setBackgroundColor(resources.getColor(R.color.black))
            var slm_Selected1 = findViewById<TextView>(R.id.slm_Selected1)
            slm_Selected1.setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
        }


        // Fills tagData from the current scrip; this must run before the row seeding below, which
        // reads tagData.strKeyOfData. The third argument joins the key and description with ^0^
        // between them.
        tagData.ExtractData(
            "" + AppConstants.objTagDataMD.iSegmentId,
            "" + AppConstants.objTagDataMD.iInstrumentId,
            AppConstants.objTagDataMD.strKeyOfData + "^0^" + AppConstants.objTagDataMD.strScripDesc
        );


        // Price and quantity cells start as empty strings so the !! reads in setScripData cannot
        // fail and the first tick is stored without a marker. Column 6 holds the key that outgoing
        // messages carry and onNetworkCallComplete matches.
        strProfileScrips[0][1] = ""
        strProfileScrips[0][2] = ""
        strProfileScrips[0][3] = ""
        strProfileScrips[0][4] = ""
        strProfileScrips[0][5] = ""
        strProfileScrips[0][6] = tagData.strKeyOfData
        strProfileScrips[0][7] = ""
        strProfileScrips[0][8] = ""
        strProfileScrips[0][9] = ""
        // Same array object, not a copy, so writes through strScripData change strProfileScrips
        // too.
        strScripData = strProfileScrips
        // Marks the shared AppConstants state with this screen as the caller and the current page
        // number.
        AppConstants.MarketWatchCallingActivity = "Sell";
        AppConstants.iCurrentPage = 5;
    }

    /**
     * Property initializers run when the object is constructed, so this exists before onCreate
     * even though it is declared after it.
     */
    val tagData: TagData = TagData()


    /**
     * Empty until onCreate assigns it; a tick that arrives earlier fails on [0] and is caught in
     * setScripData.
     */
    var strScripData: Array<Array<String?>> = arrayOf()
    /**
     * One row of ten cells, all null until onCreate fills them.
     */
    val strProfileScrips: Array<Array<String?>> = Array(1) { arrayOfNulls(10) }
    /**
     * Receives raw integer tick fields and turns prices into decimal strings using
     * m_nPriceMultiplier and the segment.
     */
    fun setScripData(
        m_nSegmentId: Int,
        m_strKeyOfData: String,
        m_nBuyQty: Int,
        m_nBuyRate: Int,
        m_nSellQty: Int,
        m_nSellRate: Int,
        m_nLTP: Int,
        m_nPreviousClose: Int,
        m_nMsgTimeStamp: Int,
        m_nPriceMultiplier: Int,
        m_nOpen: Int,
        m_nHigh: Int,
        m_nLow: Int
    ) {
        try {
            // Prefix match on the key plus an exact segment match: a stored key "ABC12" accepts a
            // tick keyed "ABC" but not one keyed "ABC123".
            if (tagData.strKeyOfData.startsWith(m_strKeyOfData) && tagData.iSegmentId == m_nSegmentId) {
                // Each cell keeps its previous string, so appendChangeSign can compare it with the
                // new value; cells hold bid price (2), ask price (3), LTP (4), bid quantity (7)
                // and ask quantity (8).
                strScripData[0][2] = appendChangeSign(
                    strScripData[0][2]!!,
                    Utilities.ConvertToDecimal(m_nBuyRate.toLong(), m_nPriceMultiplier, tagData.iSegmentId)
                )
                strScripData[0][3] = appendChangeSign(
                    strScripData[0][3]!!,
                    Utilities.ConvertToDecimal(m_nSellRate.toLong(), m_nPriceMultiplier, tagData.iSegmentId)
                )
                strScripData[0][7] = appendChangeSign(
                    strScripData[0][7]!!,
                    Utilities.ToString(m_nBuyQty)
                )
                strScripData[0][8] = appendChangeSign(
                    strScripData[0][8]!!,
                    Utilities.ToString(m_nSellQty)
                )
                strScripData[0][9] = "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                strScripData[0][4] = appendChangeSign(
                    strScripData[0][4]!!,
                    Utilities.ConvertToDecimal(m_nLTP.toLong(), m_nPriceMultiplier, tagData.iSegmentId)
                )

                strScripData[0][9] =
                    Utilities.getNetChgValue(m_nSegmentId, m_nLTP, m_nPreviousClose, m_nPriceMultiplier)
                // Direction of LTP against the previous close: 105 against 100 gives "+", 95 gives
                // "-", and equal gives "".
                if (m_nLTP > m_nPreviousClose) {
                    strScripData[0][5] = "+"
                } else if (m_nLTP < m_nPreviousClose) {
                    strScripData[0][5] = "-"
                } else {
                    strScripData[0][5] = ""
                }
                // arg1 2 and the key in obj are what onNetworkCallComplete checks before it
                // redraws; arg2 0 selects the only row.
                var msg = Message()
                msg.what = 0
                msg.obj = strScripData[0][6]
                msg.arg1 = 2
                msg.arg2 = 0
                networkCallTask.sendMessage(msg)
            }
        } catch (e: java.lang.Exception) {
            println("setScripData $e")
        }
    }

    // Prefixes the new value with ' when it rose and ` when it fell.
    private fun appendChangeSign(f_strOld: String, f_strNew: String): String {
        var retVal = f_strNew
        try {
            // A blank old value returns the new one unmarked, which happens on the first tick
            // after seeding.
            if (f_strOld.trim() == "")
                return f_strNew
            // Old markers are stripped before comparing: old "'101.50" and new "101.25" give
            // 101.50 > 101.25, so the result is "`101.25". Equal values, or text that does not
            // parse, return the new value unmarked.
            val nold = f_strOld.trimStart('\'', '`').toDouble()
            val nnew = f_strNew.toDouble()
            if (nnew > nold)
                retVal = "'$f_strNew"
            else if (nnew < nold)
                retVal = "`$f_strNew"
        } catch (_: Exception) {
        }
        return retVal
    }

    override fun onNetworkCallStart() {
        TODO("not implemented")
    }

    /**
     * Only messages with arg1 2 are handled; any other message leaves the screen unchanged.
     */
    override fun onNetworkCallComplete(msg: Message) {
        if (msg.arg1 == 2)
        {
            if (strScripData.size > 0) {
                // == on the object calls equals, so a key string with the same text matches even
                // if it is a different instance.
                if (msg.obj == strScripData[msg.arg2][6]) {
                    // The marker set by appendChangeSign picks the colour: ' gives the blue
                    // gradient and ` the red one, and substring(1) removes the marker before
                    // display. Unmarked prices get a transparent background.
                    if (strScripData[0][4]!!.contains("'")) {
                        findViewById<TextView>(R.id.price1).setText(strScripData[0][4]!!.substring(1))
                        findViewById<TextView>(R.id.price1).setTextColor(resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.price1).setBackgroundResource(R.drawable.gradient_blue)
                    } else if (strScripData[0][4]!!.contains("`")) {
                        findViewById<TextView>(R.id.price1).setText(strScripData[0][4]!!.substring(1))
                        findViewById<TextView>(R.id.price1).setTextColor(resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.price1).setBackgroundResource(R.drawable.gradient_red)
                    } else {
                        findViewById<TextView>(R.id.price1).setText(strScripData[0][4])
                        findViewById<TextView>(R.id.price1).setTextColor(resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.price1).setBackgroundResource(R.color.transparent)
                    }

                    // Percent change is computed from the price text just written, after the
                    // marker is removed, so it must follow the price update above.
                    findViewById<TextView>(R.id.net_change1).setText(strScripData[0][9])
                    findViewById<TextView>(R.id.per_change1).setText(
                        Utilities.getPercentChange(
                            findViewById<TextView>(
                                R.id.price1
                            ).text.toString(), strScripData[0][9]
                        )
                    )
                    // Matching ticks fill each field with the latest price only while that field
                    // is not open for input, so typed values are kept.
                    var sell_price: EditText = findViewById(R.id.sell_price)
                    if (!sell_price.isEnabled) sell_price.setText(findViewById<TextView>(R.id.price1).text.toString())
                    var triggerValue: EditText = findViewById(R.id.triggerValue1)
                    if (triggerValue.visibility != View.VISIBLE) triggerValue.setText(findViewById<TextView>(R.id.price1).text.toString())
                }
            }
        }
    }

    override fun onNetworkCallUpdate(updateMsg: String) {
        TODO("not implemented")
    }

    override fun onNetworkCallCancel() {
        TODO("not implemented")
    }

    override fun onResume() {
        super.onResume()
        // Made each time the screen comes to the foreground, after super.onResume.
        AppConstants.sendrequest.sendRealtimeRequest(tagData, 0, 0)
    }

    override fun onPause() {
        super.onPause()
        // The matching call when the screen leaves the foreground; it differs from the onResume
        // call only in its second argument.
        AppConstants.sendrequest.sendRealtimeRequest(tagData, 1, 0)
    }
}
