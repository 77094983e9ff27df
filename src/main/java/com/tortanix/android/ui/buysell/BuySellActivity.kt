/*
 * Runs an order-entry screen for one scrip. It shows the scrip name, lets the user pick among
 * market, limit, SL and SL-M order types, and shows live price ticks. onCreate builds the tag data
 * from AppConstants.objTagDataMD and sets up a one-row string table whose slot 6 holds the data
 * key. setScripData stores each matching tick in that row as display strings, with up or down
 * marks from appendChangeSign, and sends a Message through networkCallTask. onNetworkCallComplete
 * reads the row back to paint the price, net change and percent change, while onResume and onPause
 * send the realtime request for the same tag data with different flag values.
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

class BuySellActivity : Activity(), NetworkCallListener {
    /**
     * Created in onCreate with this activity as listener. A tick that reaches setScripData before
     * then throws on access, and that method's catch only logs it.
     */
    lateinit var networkCallTask: NetworkCallTask
    /**
     * Filled by ExtractData in onCreate. Its strKeyOfData and iSegmentId decide which ticks
     * setScripData accepts, and it is the object passed to both realtime requests.
     */
    val tagData = TagData()
    /**
     * Starts with zero rows, so onNetworkCallComplete's size check rejects every message until
     * onCreate points this at strProfileScrips.
     */
    var strScripData = Array(0, { arrayOfNulls<String>(10) })
    /**
     * One row of ten slots: 2 buy rate, 3 sell rate, 4 LTP, 5 sign, 6 data key, 7 buy quantity, 8
     * sell quantity, 9 net change. Slot 1 is set to empty and never updated here, and slot 0 stays
     * null.
     */
    val strProfileScrips = Array(1, { arrayOfNulls<String>(10) })
    lateinit var buy_btn:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buysell)
        /**set reference activity */
        MVMConstants.buySellActivity = this
        /**initialize network call task*/
        networkCallTask = NetworkCallTask(this)
        /**get scrip name from the intent and show it*/
        var intent = getIntent()
        // Any exception while reading the extra or showing the name is swallowed, so the rest of
        // onCreate still runs.
        try {
            var scripName = intent.getStringExtra("scrip");
            var txtInstrumentName = findViewById<TextView>(R.id.scripname);
            txtInstrumentName.setText(scripName);
        } catch (e: Exception) {
        }

        buy_btn=findViewById<TextView>(R.id.buy_btn);

        /**set on click listener on buy button*/
        buy_btn.setOnClickListener(object : View.OnClickListener {
            // Passes only these three extras, with the scrip description used for both scrip and
            // instrumentName.
            override fun onClick(p0: View?) {
                var intent = Intent(this@BuySellActivity, Successful::class.java);
                intent.putExtra("scrip", AppConstants.objTagDataMD.strScripDesc);
                intent.putExtra("instrumentName", AppConstants.objTagDataMD.strScripDesc);
                intent.putExtra("PageName", "MarketWatch");
                startActivity(intent);
            }
        });

        // Market is the starting order type. Its button is highlighted, the stop-loss label and
        // trigger field are hidden and the price field is locked, matching what the market_Select
        // listener sets.
        findViewById<TextView>(R.id.market_Select).setBackgroundColor(resources.getColor(R.color.black));
        findViewById<TextView>(R.id.market_Select).setTextColor(resources.getColor(R.color.white));
        findViewById<TextView>(R.id.stop_loss).setVisibility(View.INVISIBLE);
        findViewById<EditText>(R.id.triggerValue).setVisibility(View.INVISIBLE);
        findViewById<EditText>(R.id.buy_sell_price).setEnabled(false);

        /**Handle market, limit, sl, sl-m button tapping event*/
        findViewById<TextView>(R.id.market_Select).setOnClickListener(object : View.OnClickListener {
            // Each of the four listeners paints its own button black and the other three grey.
            // Market and SL-M lock the price field, limit and SL unlock it, and only SL and SL-M
            // show the stop-loss label and trigger field.
            override fun onClick(p0: View?) {
                findViewById<EditText>(R.id.buy_sell_price).setEnabled(false);
                findViewById<TextView>(R.id.stop_loss).setVisibility(View.INVISIBLE);
                findViewById<EditText>(R.id.triggerValue).setVisibility(View.INVISIBLE);
                findViewById<TextView>(R.id.market_Select).setBackgroundColor(resources.getColor(R.color.black));
                findViewById<TextView>(R.id.market_Select).setTextColor(resources.getColor(R.color.white));
                findViewById<TextView>(R.id.limit_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.sl_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.slm_Selected).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
            }
        });
        findViewById<TextView>(R.id.limit_Select).setOnClickListener(object : View.OnClickListener {
            // Limit: the price is open for input and no trigger is shown.
            override fun onClick(p0: View?) {
                findViewById<EditText>(R.id.buy_sell_price).setEnabled(true);
                findViewById<TextView>(R.id.stop_loss).setVisibility(View.INVISIBLE);
                findViewById<EditText>(R.id.triggerValue).setVisibility(View.INVISIBLE);
                findViewById<TextView>(R.id.market_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.limit_Select).setBackgroundColor(resources.getColor(R.color.black));
                findViewById<TextView>(R.id.limit_Select).setTextColor(resources.getColor(R.color.white));
                findViewById<TextView>(R.id.sl_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.slm_Selected).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
            }
        });
        findViewById<TextView>(R.id.sl_Select).setOnClickListener(object : View.OnClickListener {
            // SL: the price is open for input and the trigger field is shown.
            override fun onClick(p0: View?) {
                findViewById<EditText>(R.id.buy_sell_price).setEnabled(true);
                findViewById<TextView>(R.id.stop_loss).setVisibility(View.VISIBLE);
                findViewById<EditText>(R.id.triggerValue).setVisibility(View.VISIBLE);
                findViewById<TextView>(R.id.market_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.limit_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.sl_Select).setBackgroundColor(resources.getColor(R.color.black));
                findViewById<TextView>(R.id.sl_Select).setTextColor(resources.getColor(R.color.white));
                findViewById<TextView>(R.id.slm_Selected).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
            }
        });
        findViewById<TextView>(R.id.slm_Selected).setOnClickListener(object : View.OnClickListener {
            // SL-M: the trigger field is shown but the price stays locked, so ticks keep filling
            // it.
            override fun onClick(p0: View?) {
                findViewById<TextView>(R.id.stop_loss).setVisibility(View.VISIBLE);
                findViewById<EditText>(R.id.triggerValue).setVisibility(View.VISIBLE);
                findViewById<EditText>(R.id.buy_sell_price).setEnabled(false);
                findViewById<TextView>(R.id.market_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.limit_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.sl_Select).setBackgroundColor(resources.getColor(R.color.secondaryTextGray));
                findViewById<TextView>(R.id.slm_Selected).setBackgroundColor(resources.getColor(R.color.black));
                findViewById<TextView>(R.id.slm_Selected).setTextColor(resources.getColor(R.color.white));
            }
        });


        // The key passed is the shared key, a caret, 0, a caret and the scrip description. The
        // segment and instrument ids are passed as strings.
        tagData.ExtractData("" + AppConstants.objTagDataMD.iSegmentId, ""
                + AppConstants.objTagDataMD.iInstrumentId,
                AppConstants.objTagDataMD.strKeyOfData + "^" + 0 + "^" +
                AppConstants.objTagDataMD.strScripDesc)

        // Slots that appendChangeSign later reads are set to empty strings, so the non-null reads
        // in setScripData hold and the first tick is stored without a mark.
        strProfileScrips[0][1] = ""
        strProfileScrips[0][2] = ""
        strProfileScrips[0][3] = ""
        strProfileScrips[0][4] = ""
        strProfileScrips[0][5] = ""

        // Slot 6 carries the key that setScripData puts in msg.obj and that onNetworkCallComplete
        // compares against.
        strProfileScrips[0][6] = tagData.strKeyOfData
        strProfileScrips[0][7] = ""
        strProfileScrips[0][8] = ""
        strProfileScrips[0][9] = ""
        // This assigns the same array, not a copy, so writes through strScripData land in
        // strProfileScrips.
        strScripData = strProfileScrips

        AppConstants.MarketWatchCallingActivity = "BuySell"
        AppConstants.iCurrentPage = 5


    }

    /** * Set buy, sell, ltp, net change value and other fields */

    fun setScripData(m_nSegmentId: Int, m_strKeyOfData: String,
                     m_nBuyQty: Int, m_nBuyRate: Int,
                     m_nSellQty: Int, m_nSellRate: Int,
                     m_nLTP: Int, m_nPreviousClose: Int,
                     m_nMsgTimeStamp: Int,
                     m_nPriceMultiplier: Int, m_nOpen: Int,
                     m_nHigh: Int, m_nLow: Int) {
        try {

            // A tick is taken only when its key is a prefix of this scrip's key and the segment
            // matches. For example, a stored key "ABC^0^X" accepts "ABC" but not "ABD".
            if (tagData.strKeyOfData.startsWith(m_strKeyOfData) && tagData.iSegmentId == m_nSegmentId) {
                // Each rate and quantity is compared with its previous string, so it gains a '
                // mark when it rose or a ` mark when it fell.
                strScripData[0][2] = appendChangeSign(strScripData[0][2]!!, Utilities.ConvertToDecimal(m_nBuyRate.toLong(), m_nPriceMultiplier, tagData.iSegmentId))

                strScripData[0][3] = appendChangeSign(strScripData[0][3]!!, Utilities.ConvertToDecimal(m_nSellRate.toLong(), m_nPriceMultiplier, tagData.iSegmentId))
                strScripData[0][7] = appendChangeSign(strScripData[0][7]!!, Utilities.ToString(m_nBuyQty))
                strScripData[0][8] = appendChangeSign(strScripData[0][8]!!, Utilities.ToString(m_nSellQty))
                strScripData[0][9] = "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                strScripData[0][4] = appendChangeSign(strScripData[0][4]!!, Utilities.ConvertToDecimal(m_nLTP.toLong(), m_nPriceMultiplier, tagData.iSegmentId))
                // Slot 9 ends up holding the net change, which onNetworkCallComplete shows and
                // uses for the percent change.
                strScripData[0][9] = Utilities.getNetChgValue(m_nSegmentId, m_nLTP, m_nPreviousClose, m_nPriceMultiplier)
                // For example, an LTP of 10250 against a previous close of 10100 stores "+", and
                // equal values store an empty string.
                if (m_nLTP > m_nPreviousClose) {
                    strScripData[0][5] = "+";
                } else if (m_nLTP < m_nPreviousClose) {
                    strScripData[0][5] = "-";
                } else {
                    strScripData[0][5] = "";
                }
                // arg1 2 and obj equal to slot 6 are exactly what onNetworkCallComplete tests
                // before updating the views, and arg2 0 selects row 0.
                var m_message = Message();

                m_message.what = 0;
                m_message.obj = strScripData[0][6];
                m_message.arg1 = 2;
                m_message.arg2 = 0;
                networkCallTask.sendMessage(m_message);

            }
        } catch (e: Exception) {
            // Any failure, including an uninitialized networkCallTask or a null slot, is only
            // printed and the tick is dropped.
            println("setScripData " + e);
        }
    }

    /**
     * Returns the new value with a leading ' if it is numerically above the old one, a leading `
     * if below, or unmarked if equal. Old marks are stripped before parsing, so an old "`99.5" and
     * a new "100" give "'100". A blank old value, or either value failing to parse, returns the
     * new string unmarked.
     */
    private fun appendChangeSign(f_strOld: String, f_strNew: String): String {
        var f_strNew = f_strNew
        try {
            if (f_strOld.trim().toString() == "") {
                return f_strNew
            }
            val dblOld = java.lang.Double.parseDouble(f_strOld.trimStart('\'', '`'))
            val dblNew = java.lang.Double.parseDouble(f_strNew)
            if (dblNew > dblOld) {
                f_strNew = "'" + f_strNew
            } else if (dblNew < dblOld) {
                f_strNew = "`" + f_strNew
            }
        } catch (e: Exception) {
        }

        return f_strNew
    }

    override fun onNetworkCallStart() {
        TODO("not implemented")
    }

    override fun onNetworkCallComplete(msg: Message) {
        // msg.obj is compared by equals with the stored key, and row msg.arg2 must exist, which
        // holds for 0 once onCreate has run.
        if (msg.arg1 == 2 && strScripData.size > 0 && msg.obj == strScripData[msg.arg2][6]) {
            /** set LTP with or without change sign */
            if (strScripData.get(0)!!.get(4)!!.contains("'")) {
                // A leading ' means the LTP rose, so substring(1) cuts the mark off and a blue
                // gradient is shown. A ` means it fell and shows red, and no mark clears the
                // background.
                findViewById<TextView>(R.id.price).setText(strScripData.get(0)!!.get(4)!!.substring(1));
                findViewById<TextView>(R.id.price).setTextColor(resources.getColor(R.color.white));
                findViewById<TextView>(R.id.price).setBackgroundResource(R.drawable.gradient_blue)
            } else if (strScripData.get(0)!!.get(4)!!.contains("`")) {
                findViewById<TextView>(R.id.price).setText(strScripData.get(0)!!.get(4)!!.substring(1));
                findViewById<TextView>(R.id.price).setTextColor(resources.getColor(R.color.white));
                findViewById<TextView>(R.id.price).setBackgroundResource(R.drawable.gradient_red);
            } else {
                findViewById<TextView>(R.id.price).setText(strScripData.get(0)!!.get(4))
                findViewById<TextView>(R.id.price).setTextColor(resources.getColor(R.color.white));
                findViewById<TextView>(R.id.price).setBackgroundResource(R.color.transparent);
            }
            findViewById<TextView>(R.id.net_change).setText(strScripData.get(0)!!.get(9))
            // Percent change is worked out from the displayed price text, which never carries a
            // mark, and the net change in slot 9.
            findViewById<TextView>(R.id.per_change).setText(Utilities.getPercentChange(findViewById<TextView>(R.id.price).getText().toString(), strScripData.get(0)!!.get(9)))
            // Accepted ticks fill the price and trigger fields with the latest LTP only while that
            // field is not open for input, so typed values are kept.
            if (!findViewById<EditText>(R.id.buy_sell_price).isEnabled) findViewById<EditText>(R.id.buy_sell_price).setText(findViewById<TextView>(R.id.price).getText().toString())
            if (findViewById<EditText>(R.id.triggerValue).visibility != View.VISIBLE) findViewById<EditText>(R.id.triggerValue).setText(findViewById<TextView>(R.id.price).getText().toString())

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
        // Sends the realtime request for tagData with 0 as the second argument each time the
        // screen resumes.
        AppConstants.sendrequest.sendRealtimeRequest(tagData, 0, 0)
    }

    override fun onPause() {
        super.onPause()
        // Sends the same request with 1 as the second argument on pause, so the two calls bracket
        // the time the screen is in the foreground.
        AppConstants.sendrequest.sendRealtimeRequest(tagData, 1, 0)
    }

}
