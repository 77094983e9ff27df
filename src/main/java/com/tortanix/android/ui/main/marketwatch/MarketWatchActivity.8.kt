package com.tortanix.android.ui.main.marketwatch

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities

/**
 * Market watch screen. It holds index and scrip rows in shared companion state and refreshes its
 * lists from network callbacks.
 */
class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

    lateinit var networkCallTask: NetworkCallTask
    private var m_chkFirstLogin = true

    // Prefixes the new value with ' when it rose and ` when it fell against the old value
    private fun appendChangeSign(f_strOld: String, f_strNew: String): String {
        var retValue: String
        try {
            // A blank old value returns the new value with no mark.
            if (f_strOld.trim() == "") {
                return f_strNew
            }
            val oldVal = java.lang.Double.parseDouble(f_strOld)
            val newval = java.lang.Double.parseDouble(f_strNew)
            if (newval > oldVal) {
                retValue = "'" + f_strNew
            } else if (newval < oldVal) {
                retValue = "`" + f_strNew
            } else
                retValue = f_strNew

        } catch (e: Exception) {
            // Input that is not numeric on either side leaves the new value unmarked instead of
            // failing the update.
            retValue = f_strNew
        }

        return retValue
    }

    override fun onNetworkCallComplete(msg: Message) {
        try {
            // arg1 1 refreshes the index list. arg1 2 refreshes the scrip list only when there is
            // scrip data and msg.obj equals column 6 of row arg2.
            if (msg.arg1 == 1) {
                val recyclerViewIndex =
                    findViewById<RecyclerView>(R.id.marketwatch_index_listview)
                (recyclerViewIndex.adapter as MWIndexAdapter).notifyDataSetChanged()
            } else if (msg.arg1 == 2 && strScripData.size > 0 && msg.obj == strScripData[msg.arg2][6]) {
                (scrip_listview.adapter as MarketWatchScripAdapter).notifyDataSetChanged()
            }
        } catch (e: Exception) {
            println("onNetworkCallComplete " + e)
        }

    }

    override fun onNetworkCallUpdate(updateMsg: String) {
        if (updateMsg.isEmpty() == false) {
            Toast.makeText(this, updateMsg, Toast.LENGTH_SHORT).show()
        }
    }

    fun setIndexData(
        m_strKeyOfData: String,
        m_nIndexValue: Int,
        m_nPreviousCloseIndexValue: Int,
        m_nDivisionFactor: Int,
        m_nSegmentId: Int
    ) {
        // A zero value counts as no data, so the stored value and change stay as they were.
        if (m_nIndexValue == 0) {
            return
        }
        try {
            for (i in 0 until AppConstants.indexList.size) {
                val tempIndexClass = AppConstants.indexList[i] as IndexClass
                if (m_strKeyOfData == tempIndexClass.m_strKey) {
                    tempIndexClass.m_strValue =
                        Utilities.ConvertToDecimal(m_nIndexValue, m_nDivisionFactor, m_nSegmentId)
                    if (m_nIndexValue > m_nPreviousCloseIndexValue) {
                        tempIndexClass.m_strChange = "+" +
                                Utilities.ConvertToDecimal(
                                    m_nIndexValue - m_nPreviousCloseIndexValue,
                                    m_nDivisionFactor,
                                    m_nSegmentId
                                )
                    } else if (m_nIndexValue < m_nPreviousCloseIndexValue) {
                        tempIndexClass.m_strChange = "-" +
                                Utilities.ConvertToDecimal(
                                    m_nPreviousCloseIndexValue - m_nIndexValue,
                                    m_nDivisionFactor,
                                    m_nSegmentId
                                )
                    } else {
                        // A value equal to the previous close is shown as a fixed "0.00" rather
                        // than a converted zero.
                        tempIndexClass.m_strChange = "0.00"
                    }

                    // ask the network task to refresh the index list view
                    val messageData = Message()
                    // arg1 1 is the value that onNetworkCallComplete treats as an index-list
                    // refresh.
                    messageData.what = 0
                    messageData.arg1 = 1
                    networkCallTask.sendMessage(messageData)
                    // Only the first index entry with a matching key is updated.
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setCustomScripData(
        f_nSegmentId: Int,
        strpKeyOfData: String,
        ipBuyQty: Int,
        ipBuyPrice: Int,
        ipSellQty: Int,
        ipSellPrice: Int,
        ipLTP: Int,
        ipPrevClose: Int,
        ipLUT: Int,
        iDivisionFactor: Int,
        iOpen: Int,
        iHigh: Int,
        iLow: Int,
        value: String?,
        index: Int,
        strScripData11: Array<Array<String?>>,
        i: Int,
        segid: Int
    ) {

        // value names the column being filled, and each branch writes only cell [i][index] of the
        // shared strScripData.
        if ((value == "Bid Price")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(ipBuyPrice, iDivisionFactor, segid))
        }
        if ((value == "Bid Qty")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ToString(ipBuyQty))
        }
        if ((value == "Ask Price")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(ipSellPrice, iDivisionFactor, segid))
        }
        if ((value == "Ask Qty")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ToString(ipSellQty))
        }
        if ((value == "LTP")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(ipLTP, iDivisionFactor, segid))
        }
        // The time is replaced outright and never gets a rise or fall mark.
        if ((value == "LUT")) {
            strScripData[i][index] =
                    "" + Utilities.GetFormattedTime(ipLUT)
        }
        if ((value == "Open")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(iOpen, iDivisionFactor, segid))
        }
        if ((value == "High")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(iHigh, iDivisionFactor, segid))
        }
        if ((value == "Low")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(iLow, iDivisionFactor, segid))
        }
        if ((value == "Net Chg")) {
            // Net change comes from LTP against the previous close, not from a comparison with the
            // old cell.
            strScripData[i][index] = Utilities.getNetChgValue(
                f_nSegmentId,
                ipLTP,
                ipPrevClose,
                iDivisionFactor
            )
        }

    }

    /**
     * Builds the page numbers, 1 to n, for the page button and its popup.
     */
    private fun fillPgCombo() {
        try {
            val nNoOfPages: Int
            // Ceiling division, for example 25 scrips at 10 rows gives 2 full pages plus 1, so 3
            // pages.
            if (m_nCurrentProfileSize % m_nNoOfRows == 0)
                nNoOfPages = m_nCurrentProfileSize / m_nNoOfRows
            else
                nNoOfPages = m_nCurrentProfileSize / m_nNoOfRows + 1
            val lstPageNoList: Array<String?> = arrayOfNulls<String?>(nNoOfPages)
            for (iIndex in 0 until nNoOfPages) {
                lstPageNoList[iIndex] = "" + (iIndex + 1)
            }
            findViewById<TextView>(R.id.page_text).text = "Pg"
            m_npageIndex = AppConstants.MWpageIndex

            // With no pages the array is empty, so this index throws and the empty catch leaves
            // the button as it was. Zero rows per page makes the division above throw first.
            findViewById<Button>(R.id.marketwatch_pg_btn).text = lstPageNoList[0]
            findViewById<Button>(R.id.marketwatch_pg_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // let the user pick one of the page numbers
                    val popup = PopupMenu(this@MarketWatchActivity, v)
                    for (iIndex in lstPageNoList.indices) {
                        // The item id is the array position, so the click handler can index
                        // lstPageNoList with itemId.
                        popup.menu.add(0, iIndex, iIndex, lstPageNoList[iIndex])
                    }
                    popup.setOnMenuItemClickListener { item ->
                        (v as Button).text = lstPageNoList[item.itemId]
                        true
                    }
                    popup.show()
                }
            })

        } catch (e: Exception) {
        }

    }

    override fun onBackPressed() {
        try {

            // to stop index request
            AppConstants.sendrequest.startStopIndexRequest(1)
            if (m_currentProfileTagData != null) {
                // Stops requests for the visible rows only. A row marked in parityPositions uses
                // the parity call, and any other row uses the scrip call.
                for (iIndex in m_nFirstVisibleRow..m_nLastVisibleRow) {
                    if (parityPositions[iIndex]) {
                        //stop parity request
                        AppConstants.sendrequest.startStopParityRequest(
                            m_tagBaseContract[iIndex],
                            m_tagFutureContract[iIndex],
                            m_tagUSDINR,
                            1,
                            iCounter
                        )
                    } else {
                        // to stop scrip request
                        AppConstants.sendrequest.sendRealtimeRequest(
                            m_currentProfileTagData!![iIndex],
                            1,
                            0
                        )
                    }
                    if (iIndex == m_nLastVisibleRow)
                        break
                }

            }
        } catch (e: Exception) {
            println("onBackpressed " + e)
        }

        // Kept in its own try so that a failure while stopping requests, including a read of a
        // lateinit field not yet set, never blocks the return to MainActivity.
        try {
            // The visible range and login flag are reset so the next launch does not reuse them.
            m_nFirstVisibleRow = 0
            m_nLastVisibleRow = m_nFirstVisibleRow
            m_chkFirstLogin = true
            MVMConstants.marketwatch = null
            val intent: Intent?
            intent = Intent(this@MarketWatchActivity, MainActivity::class.java)
            // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
            // one; super.onBackPressed then finishes this screen.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)
            super.onBackPressed()
        } catch (e: Exception) {
            println("onBackPressed $e")
        }
    }

    /**
     * Shared by every instance and kept for the life of the process, which is why onBackPressed
     * resets part of it.
     */
    companion object {
        private var m_nFirstVisibleRow = 0
        private var m_nLastVisibleRow = 0
        private var m_nCurrentProfileSize = 1
        /**
         * Read once when the class loads, so later changes to iNoOfScripsPerPageInMW are not
         * picked up here.
         */
        private var m_nNoOfRows = AppConstants.iNoOfScripsPerPageInMW
        lateinit var scrip_listview: RecyclerView
        private var strScripData: Array<Array<String?>> = arrayOf()
        private var m_npageIndex = AppConstants.MWpageIndex
        private var parityPositions = ArrayList<Boolean>()
        private var iCounter: Int = 0
        lateinit var m_currentProfileTagData: ArrayList<TagData>
        lateinit var m_tagBaseContract: Array<TagData>
        lateinit var m_tagFutureContract: Array<TagData>
        lateinit var m_tagUSDINR: TagData
    }
}
