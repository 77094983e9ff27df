/*
 * Decodes a scrip quote record from a feed message in one of two layouts and routes it to the
 * screens. UpdateLLFBestFive reads descriptor slots 5 to 24, then five best buy/sell levels, then
 * previous close from slot 45. UpdateLLFTouchline reads a shorter layout with one level and takes
 * previous close from slot 25. Both build the "<FTCode>:" key and call setData, which sends the
 * values to the screen chosen by the current page and then checks alerts. Fields the shorter
 * layout omits, such as total buy and sell quantities and circuit limits, keep what an earlier
 * decode or the constructor left, and setData still sends them.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedBSEEQTouchline {
    private int m_nFTCode;
    private byte[] m_btScripId;
    private byte[] m_btGroupName;
    private int m_nScripCode;
    private int m_nOpenRate;
    private int m_nHighRate;
    private int m_nLowRate;
    private int m_nCloseRate;
    private int m_nNoOfTrades;
    private int m_nTradedVolume;
    private int m_nTradedValue;
    private int m_nLastTradeQty;
    private int m_nLastTradeRate;
    private int m_nTotalBuyQty;
    private int m_nTotalSellQty;
    private byte[] m_btTradeValueFlag;
    private byte[] m_btTrend;
    private int m_nLowerCircuitLimit;
    private int m_nUpperCircuitLimit;
    private int m_nWeightedAverage;
    /**
     * Level 0 feeds the market-watch and trade screens; the whole array is packed into the depth
     * view.
     */
    private InfoFeedBestBuySell[] m_objBestBuySell;
    private int m_nPreviousCloseRate;
    private String m_strKeyOfData;
    /**
     * Fixed at 2; sent with every push, except that depth rates are formatted with the
     * market-depth tag's factor instead.
     */
    private int m_nDivisionFactor;

    /**
     * The count sizes the level array. Below 5, UpdateLLFBestFive returns -1 at its level loop. At
     * 0, UpdateLLFTouchline does the same. A negative count throws NegativeArraySizeException from
     * here. Above 5, the depth packing in setData overruns its 20 entries.
     */
    public InfoFeedBSEEQTouchline(int m_nInfoFeedBestCount) {
        m_btScripId = new byte[13];
        m_btGroupName = new byte[3];
        m_nFTCode = 0;
        m_nScripCode = 0;
        m_nOpenRate = 0;
        m_nHighRate = 0;
        m_nLowRate = 0;
        m_nCloseRate = 0;
        m_nNoOfTrades = 0;
        m_nTradedVolume = 0;
        m_nTradedValue = 0;
        m_nLastTradeQty = 0;
        m_nLastTradeRate = 0;
        m_nTotalBuyQty = 0;
        m_nTotalSellQty = 0;
        m_btTradeValueFlag = new byte[1];
        m_btTrend = new byte[1];
        m_nLowerCircuitLimit = 0;
        m_nUpperCircuitLimit = 0;
        m_nWeightedAverage = 0;
        // Every level is pre-filled so the decoders and setData never meet a null level.
        m_objBestBuySell = new InfoFeedBestBuySell[m_nInfoFeedBestCount];
        for (int i = 0; i < m_nInfoFeedBestCount; i++) {
            m_objBestBuySell[i] = new InfoFeedBestBuySell();
        }
        m_nPreviousCloseRate = 0;
        m_strKeyOfData = "";
        m_nDivisionFactor = 2;
    }

    /**
     * Returns 0 after decoding and pushing, or -1 if any read or level update fails. On failure,
     * earlier fields keep their new values, later ones keep their old values, and setData is not
     * called. Each read consumes the stream in slot order, so the sequence must match the message
     * layout exactly.
     */
    public short UpdateLLFBestFive(CMsgHeader objHeader, DataInputStream objStream) {
        int i = 0;
        try {
            m_nFTCode = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[5], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[6] != 0) {
                // Reads 12 of the 13 bytes, so the last stays zero; a zero descriptor consumes
                // nothing and keeps the previous bytes.
                objStream.read(m_btScripId, 0, 12);
            }
            if (objHeader.m_nFieldDescription[7] != 0) {
                // Same pattern: 2 of 3 bytes, and the last byte stays zero.
                objStream.read(m_btGroupName, 0, 2);
            }
            // Reading resumes at slot 8 whether or not the two byte fields were present.
            m_nScripCode = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[8], objHeader.m_nBaseValue);
            m_nOpenRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[9], objHeader.m_nBaseValue);
            m_nHighRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[10], objHeader.m_nBaseValue);
            m_nLowRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[11], objHeader.m_nBaseValue);
            m_nCloseRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[12], objHeader.m_nBaseValue);
            m_nNoOfTrades = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[13], objHeader.m_nBaseValue);
            m_nTradedVolume = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[14], objHeader.m_nBaseValue);
            m_nTradedValue = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[15], objHeader.m_nBaseValue);
            m_nLastTradeQty = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[16], objHeader.m_nBaseValue);
            m_nLastTradeRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[17], objHeader.m_nBaseValue);
            m_nTotalBuyQty = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[18], objHeader.m_nBaseValue);
            m_nTotalSellQty = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[19], objHeader.m_nBaseValue);
            // The two one-byte flags are read raw rather than through processDataType; the
            // trade-value flag later reaches the depth screen.
            if (objHeader.m_nFieldDescription[20] != 0) {
                objStream.read(m_btTradeValueFlag, 0, 1);
            }
            if (objHeader.m_nFieldDescription[21] != 0) {
                objStream.read(m_btTrend, 0, 1);
            }
            m_nLowerCircuitLimit = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[22], objHeader.m_nBaseValue);
            m_nUpperCircuitLimit = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[23], objHeader.m_nBaseValue);
            m_nWeightedAverage = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[24], objHeader.m_nBaseValue);

            // Each level gets its index and the base slot 25 and reads its own values from the
            // stream. A failing level stops the decode with -1 and leaves later levels with their
            // previous values.
            for (i = 0; i < 5; i++) {
                if (-1 == m_objBestBuySell[i].Update(objStream, objHeader, i, 25)) {
                    return -1;
                }
            }
            // Slot 45 lies twenty past the level base 25, which is four slots for each of five
            // levels; the touchline layout has the same spacing with one level, from 21 to 25.
            m_nPreviousCloseRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[45], objHeader.m_nBaseValue);
            // For FTCode 500 the key is "500:", which differs from the index key "500:0" for the
            // same code.
            m_strKeyOfData = createKey(m_nFTCode).toString();
            setData(objHeader);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Decodes the shorter layout. Slots 18 and 19 carry the two flags and slot 20 the weighted
     * average, so total buy and sell quantities and circuit limits are not read and keep earlier
     * values. Return and failure rules match UpdateLLFBestFive.
     */
    public short UpdateLLFTouchline(CMsgHeader objHeader, DataInputStream objStream) {
        int i = 0;
        try {
            m_nFTCode = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[5], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[6] != 0) {
                objStream.read(m_btScripId, 0, 12);
            }
            if (objHeader.m_nFieldDescription[7] != 0) {
                objStream.read(m_btGroupName, 0, 2);
            }
            m_nScripCode = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[8], objHeader.m_nBaseValue);
            m_nOpenRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[9], objHeader.m_nBaseValue);
            m_nHighRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[10], objHeader.m_nBaseValue);
            m_nLowRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[11], objHeader.m_nBaseValue);
            m_nCloseRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[12], objHeader.m_nBaseValue);
            m_nNoOfTrades = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[13], objHeader.m_nBaseValue);
            m_nTradedVolume = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[14], objHeader.m_nBaseValue);
            m_nTradedValue = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[15], objHeader.m_nBaseValue);
            m_nLastTradeQty = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[16], objHeader.m_nBaseValue);
            m_nLastTradeRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[17], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[18] != 0) {
                objStream.read(m_btTradeValueFlag, 0, 1);
            }
            if (objHeader.m_nFieldDescription[19] != 0) {
                objStream.read(m_btTrend, 0, 1);
            }
            m_nWeightedAverage = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[20], objHeader.m_nBaseValue);
            // Only level 0 is updated; levels 1 and up keep values from an earlier five-level
            // decode, and the depth case in setData still sends them all.
            for (i = 0; i < 1; i++) {
                if (-1 == m_objBestBuySell[i].Update(objStream, objHeader, i, 21)) {
                    return -1;
                }
            }
            m_nPreviousCloseRate = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[25], objHeader.m_nBaseValue);
            m_strKeyOfData = createKey(m_nFTCode).toString();
            setData(objHeader);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    // Scrip key has the form "<FTCode>:"
    private StringBuffer createKey(int nFTCode) {
        StringBuffer strKey = new StringBuffer();
        strKey.append(nFTCode);
        strKey.append(":");
        return strKey;
    }

    /**
     * Pushes to the screen chosen by AppConstants.iCurrentPage. Exceptions are swallowed, and one
     * inside the switch does not skip the alert check.
     */
    private void setData(CMsgHeader objHeader) {
        try {
            switch (AppConstants.iCurrentPage) {
                case 5:
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        // Only the first level's buy and sell quantity and rate reach these
                        // screens.
                        MVMConstants.buySellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nCloseRate, m_nPreviousCloseRate,
                                objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nCloseRate, m_nPreviousCloseRate,
                                objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);
                    } else {
                        MVMConstants.marketwatch.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nCloseRate, m_nPreviousCloseRate,
                                objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);
                    }

                    break;
                case 24:
                    // Four entries per level: buy qty, buy rate, sell qty, sell rate
                    String[] strBuySellData = new String[20];
                    // Level i fills entries i*4 to i*4+3; for example, level 2 fills entries 8 to
                    // 11. With fewer than five levels the tail stays null. With more than five,
                    // index 20 is out of range, the exception is swallowed, and the depth screen
                    // gets neither call below.
                    for (int i = 0; i < m_objBestBuySell.length; i++) {
                        strBuySellData[i * 4] = Utilities.ToString(m_objBestBuySell[i].m_nBuyQty);
                        // Depth rates are formatted as text with
                        // AppConstants.objTagDataMD.iDivisionFactor and the segment, while setData
                        // below receives the other values as raw integers with m_nDivisionFactor.
                        strBuySellData[i * 4 + 1] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nBuyRate, AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId);
                        strBuySellData[i * 4 + 2] = Utilities.ToString(m_objBestBuySell[i].m_nSellQty);
                        strBuySellData[i * 4 + 3] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nSellRate, AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId);
                    }
                    // Circuit limits are sent before the main depth data. Under the touchline
                    // layout they are the values from an earlier decode, or 0.
                    MVMConstants.marketdepth.setDPR(objHeader.m_nSegmentId, m_strKeyOfData, m_nLowerCircuitLimit, m_nUpperCircuitLimit);
                    // The trade-value flag byte is 0 until some decode reads it.
                    MVMConstants.marketdepth.setData(objHeader.m_nSegmentId, m_strKeyOfData, strBuySellData, m_nCloseRate, m_nTradedVolume, m_nOpenRate, m_nHighRate, m_nLowRate, m_nPreviousCloseRate,
                            m_nTotalBuyQty, m_nTotalSellQty, objHeader.m_nMsgTimeStamp, m_nDivisionFactor, m_nWeightedAverage, m_nTradedValue, m_btTradeValueFlag[0]);
                    break;
                case 34:
                    // Traded volume is passed in both volume positions.
                    MVMConstants.interactivechart.updateLiveChart(objHeader.m_nMsgTimeStamp, m_nCloseRate, m_nOpenRate, m_nHighRate, m_nLowRate, m_nPreviousCloseRate, m_nTradedVolume, m_nTradedVolume,
                            "" + Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp), m_nDivisionFactor, m_strKeyOfData, objHeader.m_nSegmentId);
                    break;
            }
        } catch (Exception ex) {
        }
        try {
            // Runs for every page, including those that match no case, and checks alerts against
            // the close rate.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nCloseRate, objHeader.m_nMsgTimeStamp);
        } catch (Exception ex) {
        }
    }
}
