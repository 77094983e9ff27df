package com.tortanix.android.ui.main.marketwatch

import android.content.SharedPreferences
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities

class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {


    /**
     * Static state is shared by every instance of this activity. strScripData holds the visible
     * grid rows. In Paging and HScrolling modes, grid row nIndex maps to
     * m_currentProfileTagData[m_nFirstVisibleRow + nIndex].
     */
    companion object {
        lateinit var m_currentProfileTagData: ArrayList<TagData>
        private var m_nFirstVisibleRow: Int = 0
        lateinit var m_tagUSDINR: TagData


        /**
         * Indexed by absolute profile row (m_nFirstVisibleRow + nIndex), not by grid row, so it
         * must be at least as long as the profile list.
         */
        lateinit var iBaseLTP: DoubleArray
        private var strScripData: Array<Array<String?>> = emptyArray()

    }



    /**
     * Must be set before the first matching quote arrives. Otherwise the lateinit access throws,
     * setScripData catches it, and the row update is lost silently.
     */
    lateinit var networkCallTask: NetworkCallTask
    private var iUSDINR = 0.0
    /**
     * Only "Paging" and "HScrolling" offset grid rows by m_nFirstVisibleRow. Any other value makes
     * grid row nIndex map to profile row nIndex directly.
     */
    private var m_strSelectedMW = "Paging"

    lateinit var m_sharedPreferences: SharedPreferences

    /************************************************
     * Updates the displayed rows for an incoming   *
     * scrip quote and posts a refresh message      *
     ************************************************/
    fun setScripData( m_nSegmentId:Int, m_strKeyOfData: String,
                     m_nBuyQty: Int, m_nBuyRate: Int, m_nSellQty: Int, m_nSellRate: Int, m_nLTP: Int,
                     m_nPreviousClose:Int,
                     m_nMsgTimeStamp: Int, m_nPriceMultiplier: Int,
                     m_nOpen: Int, m_nHigh: Int, m_nLow: Int ) {
        // Any failure, such as an out-of-range index, a null cell hit by !!, or an unset lateinit,
        // ends processing of this quote for all remaining rows.
        try {

            // An empty grid means the quote is ignored entirely, including the USDINR and parity
            // recalculations.
            if (strScripData.isNotEmpty()) {
                val tagData = TagData()
                for (nIndex in strScripData.indices) {

                    //region CALCULATING ITEMS THROUGH FORMULA
                    if (m_strKeyOfData== "6069:USDINRCOMP:") {
                        // This runs once per grid row with the same result, because the key test
                        // does not depend on nIndex. It uses the USDINR tag's own division factor
                        // and segment, not the quote's price multiplier.
                        iUSDINR = Utilities.ConvertToDecimal(
                            m_nLTP.toLong(),
                            m_tagUSDINR.iDivisionFactor,
                            m_tagUSDINR.iSegmentId
                        ).toDouble()
                        // A zero base LTP marks a row with no formula, so it is skipped. For
                        // example, with m_nFirstVisibleRow = 20, grid row 3 checks iBaseLTP[23].
                        if (iBaseLTP[m_nFirstVisibleRow + nIndex] != 0.0) {
                            DoCalculation(
                                m_nFirstVisibleRow + nIndex,
                                nIndex,
                                m_tagUSDINR.iDivisionFactor
                            )
                        }
                    }
                    //endregion

                    //region PROFILE SCRIP DATA UPDATE
                    // update the row whose key matches the incoming quote
                    if (strScripData[nIndex][6]!!.trim().startsWith(m_strKeyOfData)) {

                        // Same grid-to-profile mapping as above. For example, in Paging mode with
                        // m_nFirstVisibleRow = 20, grid row 3 uses profile entry 23.
                        val tagData : TagData =
                            if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") {
                                m_currentProfileTagData[nIndex]
                            } else {
                                m_currentProfileTagData[m_nFirstVisibleRow + nIndex]
                            }

                        // only apply the quote when its segment matches the row's segment
                        var iDivisionFactor = m_nPriceMultiplier
                        if (tagData.iSegmentId == m_nSegmentId) {
                            // Segment 10 keeps the multiplier sent with the quote. Every other
                            // segment scales by the row's stored division factor.
                            if (m_nSegmentId != 10) {
                                iDivisionFactor = tagData.iDivisionFactor
                            }

                            // Layout 0 uses these columns: 2 buy rate, 3 sell rate, 7 buy qty, 8
                            // sell qty, 9 time, 4 LTP. The previous cell text is passed to
                            // appendChangeSign along with the new value, so those cells must
                            // already be non-null.
                            if (AppConstants.iOrientation == 0) {

                                strScripData[nIndex][2] = appendChangeSign(strScripData[nIndex][2]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nBuyRate,
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][3] = appendChangeSign(strScripData[nIndex][3]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nSellRate,
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][7] = appendChangeSign(strScripData[nIndex][7]!!,
                                    Utilities.ToString(
                                        m_nBuyQty
                                    ))
                                strScripData[nIndex][8] = appendChangeSign(strScripData[nIndex][8]!!,
                                    Utilities.ToString(
                                        m_nSellQty
                                    ))
                                strScripData[nIndex][9] =
                                    "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                                strScripData[nIndex][4] = appendChangeSign(strScripData[nIndex][4]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nLTP,
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))

                            }  else if (AppConstants.iOrientation  == 1) {

                                // Layout 1 uses these columns: 2 high, 3 low, 7 open, 8 net
                                // change, 9 time, 4 LTP. Only LTP goes through appendChangeSign
                                // here.
                                strScripData[nIndex][2] = Utilities.ConvertToDecimal(
                                    m_nHigh,
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][3] = Utilities.ConvertToDecimal(
                                    m_nLow,
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][7] = Utilities.ConvertToDecimal(
                                    m_nOpen,
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                // Net change is passed the raw integer LTP and previous close with
                                // the chosen division factor, not already-scaled values.
                                strScripData[nIndex][8] = Utilities.getNetChgValue(
                                    m_nSegmentId,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    iDivisionFactor
                                )
                                strScripData[nIndex][9] =
                                    "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                                strScripData[nIndex][4] = appendChangeSign(strScripData[nIndex][4]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nLTP,
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))



                            } else if (AppConstants.iOrientation  == 2) {
                                // Layout 2 moves the time into column 1 and uses: 2 buy, 3 sell, 7
                                // high, 8 low, 9 net change, 4 LTP.
                                strScripData[nIndex][1] =
                                    "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                                strScripData[nIndex][2] = appendChangeSign(strScripData[nIndex][2]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nBuyRate,
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][3] = appendChangeSign(strScripData[nIndex][3]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nSellRate,
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][7] = Utilities.ConvertToDecimal(
                                    m_nHigh,
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][8] = Utilities.ConvertToDecimal(
                                    m_nLow,
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][9] = Utilities.getNetChgValue(
                                    m_nSegmentId,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    iDivisionFactor
                                )
                                strScripData[nIndex][4] = appendChangeSign(strScripData[nIndex][4]!!,Utilities.ConvertToDecimal(
                                    m_nLTP,
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                ))
                            }

                            else if (AppConstants.iOrientation  == 3) { // IOrientation = 3 -> Custom Columns Orientation

                                // Custom layout: the fields chosen under preference keys Rate1 to
                                // Rate6 fill columns 2, 3, 4, 7, 8 and 9, in that order. A missing
                                // key yields "". The resolved iDivisionFactor is passed in place
                                // of the quote's price multiplier.
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate1" ,""),
                                    2,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate2" ,""),
                                    3,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate3" ,""),
                                    4,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate4" ,""),
                                    7,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate5" ,""),
                                    8,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate6" ,""),
                                    9,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                            }

                            // The direction is compared on raw integer prices, so scaling does not
                            // affect it. Any orientation outside 0 to 3 still sets this column and
                            // sends the message, but leaves the other cells unchanged.
                            if (m_nLTP > m_nPreviousClose) {
                                strScripData[nIndex][5] = "+"
                            } else if (m_nLTP < m_nPreviousClose) {
                                strScripData[nIndex][5] = "-"
                            } else {
                                strScripData[nIndex][5] = ""
                            }

                            // notify the network task that this row changed
                            val message = Message()
                            // One message is sent per matching row. obj carries the row key and
                            // arg2 the grid row index, not the absolute profile index.
                            message.what =0
                            message.obj = strScripData[nIndex][6]
                            message.arg1 = 2
                            message.arg2 = nIndex
                            networkCallTask.sendMessage(message)
                        }
                    }


                    //endregion

                    //region PARITY DATA UPDATE
                    // parity rows are recalculated from the incoming quote unless the key is an index

                    val tmptagData : TagData =
                                    if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") {
                                        m_currentProfileTagData[nIndex]
                                    } else {m_currentProfileTagData[m_nFirstVisibleRow + nIndex]}

                    // This runs for every grid row, not only the row that matched. Any non-index
                    // quote therefore recalculates every visible PARITY row, using that row's own
                    // spot and futures division factors.
                    if (tmptagData.strScripDesc.contains("PARITY")
                        && !(AppConstants.indexList.contains(m_strKeyOfData))
                    ) {
                        setData(nIndex,
                            m_strKeyOfData,m_nLTP,m_nMsgTimeStamp,tmptagData.iDivisionFactor,tmptagData.iFutDivisionFactor)
                    }
                    //endregion
                }
            }

        } catch (ex: Exception) {
            // Errors go to standard output only; the caller is never told the update failed.
            println("setScripData $ex")
        }
    }


}
