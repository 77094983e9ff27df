/*
 * Decodes one index record from a DataInputStream into price fields and then pushes those values
 * to whichever screen is open. Update reads the fields in a fixed order, each through the header's
 * field descriptors 5 to 15. It then turns the decimal multiplier into a count of decimal places
 * and builds a lookup key from the FT code. Last, it calls UpdateIndex and then setData. Update
 * returns 0 on success and -1 if reading throws; screen errors inside setData are caught there and
 * do not change that result.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedMCXSEEQIndex
{
    private int m_nFTCode;
    private int m_nUniqueIdentifier;
    private short m_nIndicativeFlag;
    private byte[] m_btIndexName;
    private long m_lDecimalLocator;
    private int m_nLTP;
    private int m_nOpenPrice;
    private int m_nHighPrice;
    private int m_nLowPrice;
    private int m_nClosePrice;
    private int m_nPCP;
    private byte[] m_btInstrumentName;
    private String m_strKeyOfData;

    public InfoFeedMCXSEEQIndex() {
        m_nFTCode = 0;
        m_nUniqueIdentifier = 0;
        m_nIndicativeFlag = 0;
        // Update copies at most 12 bytes into this 13-byte buffer, so the last byte is never
        // written by Update and stays zero; the instrument name buffer likewise takes at most 10
        // of its 11 bytes.
        m_btIndexName = new byte[13];
        m_lDecimalLocator = 0;
        m_nLTP = 0;
        m_nOpenPrice = 0;
        m_nHighPrice = 0;
        m_nLowPrice = 0;
        m_nClosePrice = 0;
        m_nPCP = 0;
        m_btInstrumentName = new byte[11];
        m_strKeyOfData = "";
    }

    public short Update(CMsgHeader objheader, DataInputStream is)
    {
        try {
            m_nFTCode = (int) Utilities.processDataType(is, objheader.m_nFieldDescription[5],
                    objheader.m_nBaseValue);
            m_nUniqueIdentifier = (int) Utilities.processDataType(is, objheader.m_nFieldDescription[6],
                    objheader.m_nBaseValue);
            m_nIndicativeFlag = (short) Utilities.processDataType(is, objheader.m_nFieldDescription[7],
                    objheader.m_nBaseValue);

            // The name bytes are read only when descriptor 8 is non-zero; otherwise nothing is
            // consumed from the stream and the buffer keeps its earlier contents.
            if (objheader.m_nFieldDescription[8] != 0)
                is.read(m_btIndexName, 0, 12);

            // The wire value is a power-of-ten multiplier, for example 100, which log10 turns into
            // 2 decimal places; 1000 gives 3, and a non-power such as 50 truncates to 1.
            m_lDecimalLocator = Utilities.processDataType(is, objheader.m_nFieldDescription[9],
                    objheader.m_nBaseValue);
            // Convert the decimal multiplier into a number of decimal places
            m_lDecimalLocator = (long) Math.log10(m_lDecimalLocator);

            m_nOpenPrice = (int) Utilities.processDataType(is, objheader.m_nFieldDescription[10],
                    objheader.m_nBaseValue);
            m_nHighPrice = (int) Utilities.processDataType(is, objheader.m_nFieldDescription[11],
                    objheader.m_nBaseValue);
            m_nLowPrice = (int) Utilities.processDataType(is, objheader.m_nFieldDescription[12],
                    objheader.m_nBaseValue);
            m_nClosePrice = (int) Utilities.processDataType(is, objheader.m_nFieldDescription[13],
                    objheader.m_nBaseValue);
            // No separate last-traded price is read for this record, so LTP mirrors the close
            // price and the next read goes straight to PCP.
            m_nLTP = m_nClosePrice;
            m_nPCP = (int) Utilities.processDataType(is, objheader.m_nFieldDescription[14],
                    objheader.m_nBaseValue);

            if (objheader.m_nFieldDescription[15] != 0)
                is.read(m_btInstrumentName, 0, 10);

            // An FT code of 26000 gives the key "26000:0".
            m_strKeyOfData = createKey(m_nFTCode).toString();

            // The index is pushed before setData runs, so the market watch or main screen is
            // updated even if the page-specific update fails.
            UpdateIndex();
            // Set Data in Object
            setData( objheader );

            return 0;
        } catch (Exception e) {
            // Any exception while reading returns -1; fields read before the failure keep their
            // new values and the rest keep their old ones.
            return -1;
        }
    }

    /**
     * The part after the colon is always 0, so the key depends only on the FT code.
     */
    private StringBuffer createKey(int nFTCode) {
        return new StringBuffer().append(nFTCode).append(":").append(0);
    }

    /**
     * Market watch takes priority; the main fragment is updated only when market watch is null,
     * and nothing happens when both are null.
     */
    private void UpdateIndex() {
        if (MVMConstants.marketwatch != null) {
            MVMConstants.marketwatch.setIndexData(this.m_strKeyOfData, this.m_nClosePrice,
                    this.m_nPCP, (int) this.m_lDecimalLocator, 34);
        } else if (MVMConstants.mainFragment != null) {
            MVMConstants.mainFragment.setIndexData(this.m_strKeyOfData, this.m_nClosePrice,
                    this.m_nPCP, (int) this.m_lDecimalLocator, 34);
        }
    }

    /**
     * Exceptions are caught here so that a missing screen does not make Update return -1. If the
     * switch throws, checkAlerts still runs.
     */
    private void setData(CMsgHeader objheader) {

        try {

            // Only pages 5, 24 and 34 get screen updates; any other page skips straight to the
            // alert check. On page 5 the target is chosen by the calling-activity string, with
            // market watch as the fallback.
            switch (AppConstants.iCurrentPage) {
                case 5:
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objheader.m_nSegmentId,
                                m_strKeyOfData, 0, 0, 0, 0, m_nLTP,
                                m_nPCP, objheader.m_nMsgTimeStamp, (short) m_lDecimalLocator,
                                m_nOpenPrice, m_nHighPrice, m_nLowPrice);

                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objheader.m_nSegmentId,
                                m_strKeyOfData, 0, 0, 0, 0, m_nLTP,
                                m_nPCP, objheader.m_nMsgTimeStamp, (short) m_lDecimalLocator,
                                m_nOpenPrice, m_nHighPrice, m_nLowPrice);

                    } else {
                        MVMConstants.marketwatch.setScripData(objheader.m_nSegmentId,
                                m_strKeyOfData, 0, 0, 0, 0, m_nLTP,
                                m_nPCP, objheader.m_nMsgTimeStamp, (short) m_lDecimalLocator,
                                m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    }
                    break;

                case 24:
                    // All 20 depth slots are filled with empty strings so that each entry is
                    // non-null; the other depth-related numeric arguments are passed as 0.
                    String[] strEmptySnapQData = new String[20];
                    for (int nCount = 0; nCount < strEmptySnapQData.length; nCount++) {
                        strEmptySnapQData[nCount] = "";
                    }
                    MVMConstants.marketdepth.setData(objheader.m_nSegmentId, m_strKeyOfData,
                            strEmptySnapQData,
                            m_nClosePrice, 0, m_nOpenPrice,
                            m_nHighPrice, m_nLowPrice, m_nPCP, 0, 0,
                            objheader.m_nMsgTimeStamp, (int) m_lDecimalLocator, 0, 0);

                    break;
                case 34:

                    // The chart receives the close price as its current value together with a time
                    // string formatted from the message timestamp.
                    MVMConstants.interactivechart.updateLiveChart(objheader.m_nMsgTimeStamp,
                            m_nClosePrice, m_nOpenPrice, m_nHighPrice, m_nLowPrice,
                            m_nPCP, 0, 0,
                            Utilities.GetFormattedTime(objheader.m_nMsgTimeStamp),
                            (int) m_lDecimalLocator, m_strKeyOfData,
                            objheader.m_nSegmentId);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Alerts are checked against LTP, which equals the close price, in their own try block
            // so that they run even when the switch above throws.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nLTP, objheader.m_nMsgTimeStamp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
