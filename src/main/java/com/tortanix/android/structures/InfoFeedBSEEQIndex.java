/*
 * Decodes one index-value record from a DataInputStream and pushes it to the index panels and to
 * the open screen. Update reads the record and keys it by FT code. It then calls UpdateIndex for
 * the market watch and main fragment panels, followed by setData, which routes on
 * AppConstants.iCurrentPage and then checks alerts against the index value. Index values go
 * through the same screen methods as scrip quotes, with zeros for the fields an index lacks.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedBSEEQIndex {

    private int m_nFTCode = 0;
    private int m_nIndexValue = 0;
    private short m_nIndexCode = 0;
    private int m_nPreviousCloseIndexValue = 0;
    /**
     * Nine bytes are read into it; nothing else in this class uses it.
     */
    private byte m_nIndexTime[] = new byte[9];
    private String m_strKeyOfData = "";
    private int m_nDivisionFactor = 2;

    /**
     * Consumes a fixed 23-byte record: FT code (4), index code (2), index value (4), previous
     * close (4) and time (9). An exception from a read or from UpdateIndex lands in the catch,
     * returns -1 and skips setData.
     */
    public short Update(CMsgHeader objMsgHeader, DataInputStream s_dataInputStream) {
        try {
            m_nFTCode = s_dataInputStream.readInt();
            m_nIndexCode = s_dataInputStream.readShort();
            m_nIndexValue = s_dataInputStream.readInt();
            m_nPreviousCloseIndexValue = s_dataInputStream.readInt();
            s_dataInputStream.read(m_nIndexTime, 0, 9);
            m_strKeyOfData = createKey(m_nFTCode).toString();
            UpdateIndex();
            setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Used To Create Unique Key Based On Trade Code
     */
    private StringBuffer createKey(int nFTCode) {
        // FT code 12 gives "12:0".
        StringBuffer objSbKey = new StringBuffer();
        objSbKey.append(nFTCode);
        objSbKey.append(":");
        objSbKey.append(0);
        return objSbKey;
    }

    /**
     * Each panel is updated only if it has been created.
     */
    private void UpdateIndex() {
        if (MVMConstants.marketwatch != null) {
            MVMConstants.marketwatch.setIndexData(m_strKeyOfData, m_nIndexValue, m_nPreviousCloseIndexValue, m_nDivisionFactor, 3);
        }
        if (MVMConstants.mainFragment != null) {
            MVMConstants.mainFragment.setIndexData(m_strKeyOfData, m_nIndexValue, m_nPreviousCloseIndexValue, m_nDivisionFactor, 3);
        }
    }

    private void setData(CMsgHeader objMsgHeader) {
        try {
            switch (AppConstants.iCurrentPage) {
                // Bid and ask quantities and rates, plus open, high and low, are sent as zeros,
                // since the record carries only the value and previous close.
                case 5: // market watch

                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0, m_nIndexValue, m_nPreviousCloseIndexValue,
                                objMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, 0, 0, 0);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0, m_nIndexValue, m_nPreviousCloseIndexValue,
                                objMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, 0, 0, 0);
                    } else {
                        MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0, m_nIndexValue, m_nPreviousCloseIndexValue,
                                objMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, 0, 0, 0);
                    }
                    break;
                case 24: // market depth
                    // Twenty empty strings fill the depth grid, five levels × four columns.
                    String[] strMarketDepthData = new String[20];
                    for (int i = 0; i < strMarketDepthData.length; i++) {
                        strMarketDepthData[i] = "";
                    }
                    MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId, m_strKeyOfData, strMarketDepthData, m_nIndexValue, 0, 0, 0, 0, m_nPreviousCloseIndexValue,
                            0, 0, objMsgHeader.m_nMsgTimeStamp, m_nDivisionFactor, 0, 0);
                    break;
                case 34: // interactive chart
                    MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp, m_nIndexValue, 0, 0, 0, m_nPreviousCloseIndexValue,
                            0, 0, Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), m_nDivisionFactor, m_strKeyOfData, objMsgHeader.m_nSegmentId);
                    break;

            }
        } catch (Exception e) {
        }
        try {
            // Alerts use the index value as the price.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nIndexValue, objMsgHeader.m_nMsgTimeStamp);
        } catch (Exception e) {
        }
    }

}
