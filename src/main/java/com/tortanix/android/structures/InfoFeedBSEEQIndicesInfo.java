/*
 * Decodes one index record from a feed message and passes it to the screens. UpdateLLF reads the
 * fields in a fixed order. Each one goes through Utilities.processDataType with header descriptor
 * slots 5 to 16 and the header's base value. It then builds the "<FTCode>:0" key. UpdateIndex
 * pushes close and previous close to whichever of the market-watch and main screens exist. setData
 * routes the values to the screen picked by the current page number and then checks alerts. The
 * key must be built before either push, because both send it.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedBSEEQIndicesInfo {
    private int m_nFTCode;
    private short m_nIndexCode;
    /**
     * Sized 21 while at most 20 bytes are read into it, so the last byte stays zero.
     */
    private byte[] m_btIndexName;
    private short m_nNumberOfScrips;
    private int m_nIndexValue;
    private int m_nOpenIndexValue;
    private int m_nCloseIndexValue;
    private int m_nWeeklyHigh;
    private int m_nWeeklyLow;
    private int m_nTodayHigh;
    private int m_nTodayLow;
    private int m_nPreviousCloseIndexValue;
    private String m_strKeyOfData;
    /**
     * Set to 2 here and not changed by the shown methods; every push below sends it alongside the
     * raw integer values.
     */
    private int m_nDivisionFactor;

    public InfoFeedBSEEQIndicesInfo() {
        m_nFTCode = 0;
        m_nIndexCode = 0;
        m_btIndexName = new byte[21];
        m_nNumberOfScrips = 0;
        m_nIndexValue = 0;
        m_nOpenIndexValue = 0;
        m_nCloseIndexValue = 0;
        m_nWeeklyHigh = 0;
        m_nWeeklyLow = 0;
        m_nTodayHigh = 0;
        m_nTodayLow = 0;
        m_nPreviousCloseIndexValue = 0;
        m_strKeyOfData = "";
        m_nDivisionFactor = 2;
    }

    /**
     * Returns 0 after decoding and pushing, or -1 if anything in the try throws. On a read
     * failure, fields read earlier keep their new values, later ones keep their old values, and no
     * screen is updated. The stream is consumed in slot order, so reordering these reads would
     * misalign every later field.
     */
    public short UpdateLLF(CMsgHeader objHeader, DataInputStream objStream) {
        try {
            m_nFTCode = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[5], objHeader.m_nBaseValue);
            m_nIndexCode = (short) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[6], objHeader.m_nBaseValue);
            // A zero descriptor skips the read, so no bytes are consumed and the previous name
            // bytes remain.
            if (objHeader.m_nFieldDescription[7] != 0) {
                objStream.read(m_btIndexName, 0, 20);
            }
            m_nNumberOfScrips = (short) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[8], objHeader.m_nBaseValue);
            m_nIndexValue = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[9], objHeader.m_nBaseValue);
            m_nOpenIndexValue = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[10], objHeader.m_nBaseValue);
            m_nCloseIndexValue = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[11], objHeader.m_nBaseValue);
            m_nWeeklyHigh = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[12], objHeader.m_nBaseValue);
            m_nWeeklyLow = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[13], objHeader.m_nBaseValue);
            m_nTodayHigh = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[14], objHeader.m_nBaseValue);
            m_nTodayLow = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[15], objHeader.m_nBaseValue);
            m_nPreviousCloseIndexValue = (int) Utilities.processDataType(objStream, objHeader.m_nFieldDescription[16], objHeader.m_nBaseValue);
            // For FTCode 17 the key is "17:0".
            m_strKeyOfData = createKey(m_nFTCode).toString();
            // Runs whatever the current page is, unlike setData, which only reaches the screen for
            // the selected page.
            UpdateIndex();

            setData(objHeader);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    // Index key has the form "<FTCode>:0"
    private StringBuffer createKey(int nFTCode) {
        StringBuffer strKey = new StringBuffer();
        strKey.append(nFTCode);
        strKey.append(":");
        strKey.append(0);
        return strKey;
    }

    private void UpdateIndex() {
        // Each target is null-checked on its own, so a missing market-watch screen does not stop
        // the main screen from receiving the update.
        if (MVMConstants.marketwatch != null) {
            MVMConstants.marketwatch.setIndexData(m_strKeyOfData, m_nCloseIndexValue, m_nPreviousCloseIndexValue, m_nDivisionFactor, 3);
        }
        if (MVMConstants.mainFragment != null) {
            MVMConstants.mainFragment.setIndexData(m_strKeyOfData, m_nCloseIndexValue, m_nPreviousCloseIndexValue, m_nDivisionFactor, 3);
        }
    }

    /**
     * Pushes to the screen chosen by AppConstants.iCurrentPage, and other pages get nothing. Any
     * exception is swallowed. One thrown inside the switch does not skip the alert check below.
     */
    private void setData(CMsgHeader objHeader) {
        try {
            switch (AppConstants.iCurrentPage) {
                case 5:
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        // Zeros fill the four slots that the touchline path fills from its first
                        // best buy/sell level.
                        MVMConstants.buySellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0, m_nCloseIndexValue, m_nPreviousCloseIndexValue,
                                objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenIndexValue, m_nTodayHigh, m_nTodayLow);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0, m_nCloseIndexValue, m_nPreviousCloseIndexValue,
                                objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenIndexValue, m_nTodayHigh, m_nTodayLow);
                    } else {
                        MVMConstants.marketwatch.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0, m_nCloseIndexValue, m_nPreviousCloseIndexValue,
                                objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenIndexValue, m_nTodayHigh, m_nTodayLow);
                    }
                    break;
                case 24:
                    // Twenty entries, the size the touchline path fills with five levels of four
                    // values; here they are all empty strings, so the depth screen gets blanks
                    // rather than nulls.
                    String[] strBuySellData = new String[20];
                    for (int i = 0; i < strBuySellData.length; i++) {
                        strBuySellData[i] = "";
                    }
                        MVMConstants.marketdepth.setData(objHeader.m_nSegmentId, m_strKeyOfData, strBuySellData, m_nCloseIndexValue, 0, m_nOpenIndexValue, m_nTodayHigh, m_nTodayLow, m_nPreviousCloseIndexValue,
                                0, 0, objHeader.m_nMsgTimeStamp, m_nDivisionFactor, 0, 0);

                    break;
                case 34:
                    // Both volume arguments are 0 where the touchline path passes its traded
                    // volume.
                    MVMConstants.interactivechart.updateLiveChart(objHeader.m_nMsgTimeStamp, m_nCloseIndexValue, m_nOpenIndexValue, m_nTodayHigh, m_nTodayLow, m_nPreviousCloseIndexValue, 0, 0,
                            "" + Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp), m_nDivisionFactor, m_strKeyOfData, objHeader.m_nSegmentId);
                    break;
            }
        } catch (Exception ex) {

        }
        try {
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nCloseIndexValue, objHeader.m_nMsgTimeStamp);
        } catch (Exception ex) {

        }
    }
}
