/*
 * Parses one spot or forex rate record from a DataInputStream into instance fields. It then builds
 * an instrument key from the feed code and exchange symbol, and forwards the rates to the screen
 * named by AppConstants.iCurrentPage and to the alert check. There are two parsing paths: Update
 * reads a fixed big-endian layout, and UpdateLLFTouchline reads each field through
 * Utilities.processDataType, driven by the header's per-field descriptions. On both paths, feed
 * types 13 and 12 carry the last-trade group in different orders, type 13 adds a one-byte tick
 * indicator, and any other feed type skips the group, leaving those fields at their previous
 * values. One instance keeps only the latest record.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedINTLSPOT_FOREXTouchline {


    //Message Body Data Structure
    private int m_nFTCode;                                                    // Feed Type Code
    /**
     * 21-byte buffers for the fixed layout; the descriptor-driven path fills only the first 20
     * bytes. Only the exchange symbol feeds the key.
     */
    private byte m_btSymbol[] = new byte[21];                                   // Symbol
    private byte m_btExchangeSymbol[] = new byte[21];                           // Exchange Symbol
    private int m_nContributorCode;
    private int m_nRegionCode;
    private int m_nCityCode;

    /**
     * Read as an eight-byte long in the fixed layout; of the screens, only the interactive chart
     * uses it, cast to int.
     */
    private long m_nPriceMultiplier;
    private double m_n_float_PriceMultiplier;
    private int m_nBidRate;                                                   // Bid Rate
    private int m_nAskRate;                                                   // Ask Rate
    private int m_nLastTradedRate;                                            // Last Traded Rate
    private int m_nNetChange;                                                 // Net Change
    private int m_nPercentNetChange;
    private int m_nLastTradedTime;
    /**
     * One byte, read only for feed type 13.
     */
    private byte m_btTickIndicator[] = new byte[1];
    private int m_nPreviousCloseRate;                                         // Previous Close Rate
    private int m_nOpen;                                                      // Open Price
    private int m_nHigh;                                                      // High Price
    private int m_nLow;                                                       // Low Price
    /**
     * Close rate: the value sent to alerts and to parity watch, and used as the latest price on
     * the other screens.
     */
    private int m_nClose;
    /**
     * Rebuilt after each successful parse; it stays empty until the first one.
     */
    private String m_strKeyOfData = "";



    /**
     * Starts every numeric field at 0 and the key empty; the byte buffers are allocated by their
     * declarations.
     */
    public InfoFeedINTLSPOT_FOREXTouchline() {
        m_nFTCode                   = 0;
        m_nContributorCode          = 0;
        m_nRegionCode               = 0;
        m_nCityCode                 = 0;
        m_nPriceMultiplier          = 0;
        m_nBidRate                  = 0;
        m_nAskRate                  = 0;
        m_nLastTradedRate           = 0;
        m_nNetChange                = 0;
        m_nPercentNetChange         = 0;
        m_nLastTradedTime           = 0;
        m_nPreviousCloseRate        = 0;
        m_nOpen                     = 0;
        m_nHigh                     = 0;
        m_nLow                      = 0;
        m_nClose                    = 0;
        m_strKeyOfData              = "";
    }

    /**
     * Reads the fixed big-endian layout: a 74-byte common prefix, then last-trade fields of 17
     * bytes for type 13, 16 for type 12 and none otherwise, then 20 bytes of previous close and
     * OHLC. A type 13 record therefore spans 111 bytes, type 12 spans 110 and any other type 94.
     * Returns 0 on success and -1 on any exception; fields read before the failure stay updated,
     * but the key and screens do not change.
     */
    public short Update(CMsgHeader objMessageHeader, DataInputStream dInputStream, int iFeedType) {
        try {
            m_nFTCode                                   = dInputStream.readInt();                                                           //4
            dInputStream.read(m_btSymbol, 0, 21);                                                                                   //21
            dInputStream.read(m_btExchangeSymbol, 0, 21);                                                                           //21
            m_nContributorCode                          = dInputStream.readInt();                                                           //4
            m_nRegionCode                               = dInputStream.readInt();                                                           //4
            m_nCityCode                                 = dInputStream.readInt();                                                           //4
            m_nPriceMultiplier                          = dInputStream.readLong();                                                          //8
            m_nBidRate                                  = dInputStream.readInt();                                                           //4
            m_nAskRate                                  = dInputStream.readInt();                                                           //4
            // Type 13 order is last rate, net change, percent change, time, then the tick byte.
            if (iFeedType == 13) {
                m_nLastTradedRate                       = dInputStream.readInt();                                                               //4
                m_nNetChange                            = dInputStream.readInt();                                                               //4
                m_nPercentNetChange                     = dInputStream.readInt();                                                               //4
                m_nLastTradedTime                       = dInputStream.readInt();   //4
                dInputStream.read(m_btTickIndicator, 0, 1);
            } else if (iFeedType == 12) {
                m_nPercentNetChange                     = dInputStream.readInt();                                                               //4
                m_nNetChange                            = dInputStream.readInt();                                                               //4
                m_nLastTradedRate                       = dInputStream.readInt();                                                               //4
                m_nLastTradedTime                       = dInputStream.readInt();   //4
            }
            // Common tail read for every feed type, so its byte offset shifts with the branch
            // above.
            m_nPreviousCloseRate                        = dInputStream.readInt();                                                           //4
            m_nOpen                                     = dInputStream.readInt();                                                           //4
            m_nHigh                                     = dInputStream.readInt();                                                           //4
            m_nLow                                      = dInputStream.readInt();                                                           //4
            m_nClose                                    = dInputStream.readInt();                                                           //4

            // Built from the exchange symbol only; the plain symbol does not affect the key.
            m_strKeyOfData                              = createKey(m_nFTCode, Utilities.RemoveNull(m_btExchangeSymbol)).toString();
            setData(objMessageHeader);
        } catch (Exception Ex) {
            return -1;
        }
        return 0;
    }


    /**
     * Descriptor-driven variant: header descriptions from index 5 onward each describe one field,
     * in the same order as the fixed layout. processDataType reads each value using its
     * description and the header's base value; results are narrowed to int except the price
     * multiplier, which stays a long. The two symbols are read as 20 bytes and only when their
     * description is nonzero; otherwise the buffers keep their previous content. Return values and
     * failure behaviour match Update.
     */
    public short UpdateLLFTouchline(CMsgHeader objMessageHeader, DataInputStream dInputStream, int iFeedType) {
        try {
            m_nFTCode                                   = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[5], objMessageHeader.m_nBaseValue);        //4
            if (objMessageHeader.m_nFieldDescription[6] != 0)
                dInputStream.read(m_btSymbol, 0, 20);                                                                         //20
            if (objMessageHeader.m_nFieldDescription[7] != 0)
                dInputStream.read(m_btExchangeSymbol, 0, 20);                                                                 //20
            m_nContributorCode                          = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[8], objMessageHeader.m_nBaseValue);
            m_nRegionCode                               = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[9], objMessageHeader.m_nBaseValue);
            m_nCityCode                                 = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[10], objMessageHeader.m_nBaseValue);
            m_nPriceMultiplier                          = Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[11], objMessageHeader.m_nBaseValue);
            m_nBidRate                                  = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[12], objMessageHeader.m_nBaseValue);
            m_nAskRate                                  = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[13], objMessageHeader.m_nBaseValue);
            // index of the next field description, depends on the feed type
            int iFieldIndex = 14;
            if (iFeedType == 13) {
                m_nLastTradedRate                       = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[14], objMessageHeader.m_nBaseValue);
                m_nNetChange                            = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[15], objMessageHeader.m_nBaseValue);
                m_nPercentNetChange                     = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[16], objMessageHeader.m_nBaseValue);
                m_nLastTradedTime                       = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[17], objMessageHeader.m_nBaseValue);
                // Descriptions 14 to 17, plus the tick indicator at 18, put previous close at 19.
                iFieldIndex = 19;
                // The tick byte is optional here; a zero description means it is absent from the
                // stream, so nothing is read.
                if (objMessageHeader.m_nFieldDescription[18] != 0)
                    dInputStream.read(m_btTickIndicator, 0, 1);
            } else if (iFeedType == 12) {
                m_nPercentNetChange                     = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[14], objMessageHeader.m_nBaseValue);
                m_nNetChange                            = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[15], objMessageHeader.m_nBaseValue);
                m_nLastTradedRate                       = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[16], objMessageHeader.m_nBaseValue);
                m_nLastTradedTime                       = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[17], objMessageHeader.m_nBaseValue);
                // Type 12 has no tick entry, so previous close follows at 18.
                iFieldIndex = 18;
            }
            // Previous close, open, high, low and close use five consecutive descriptions starting
            // at iFieldIndex: 19 to 23 for type 13, 18 to 22 for type 12, 14 to 18 otherwise. The
            // description array must reach that far, or the index exception makes the update
            // return -1.
            m_nPreviousCloseRate                        = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[iFieldIndex], objMessageHeader.m_nBaseValue);
            m_nOpen                                     = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[iFieldIndex + 1], objMessageHeader.m_nBaseValue);
            m_nHigh                                     = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[iFieldIndex + 2], objMessageHeader.m_nBaseValue);
            m_nLow                                      = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[iFieldIndex + 3], objMessageHeader.m_nBaseValue);
            m_nClose                                    = (int) Utilities.processDataType(dInputStream, objMessageHeader.m_nFieldDescription[iFieldIndex + 4], objMessageHeader.m_nBaseValue);

            m_strKeyOfData                              = createKey(m_nFTCode, Utilities.RemoveNull(m_btExchangeSymbol)).toString();
            setData(objMessageHeader);
        } catch (Exception Ex) {
            return -1;
        }
        return 0;
    }

    /**
     * Replaces ':' with '#' and '\' with '*' in the symbol so the ':' separator stays unambiguous,
     * then writes code, symbol and a trailing ':'. Feed code 12 and symbol AB:C\D give 12:AB#C*D:.
     */
    private StringBuffer createKey(int iInstrumentType, String strExchangeSymbol) {
        StringBuffer strKey = new StringBuffer();
        strExchangeSymbol = strExchangeSymbol.replace(':', '#');
        strExchangeSymbol = strExchangeSymbol.replace('\\', '*');
        strKey.append(iInstrumentType).append(":").append(strExchangeSymbol).append(":");
        return strKey;
    }

    /**
     * This feed carries rates but no quantities, so quantity arguments are passed as 0 throughout.
     * Exceptions are swallowed, and a failure does not skip the alert check.
     */
    private void setData(CMsgHeader objMessageHeader) {
        try {
            int iDivisionFactor;
            // Pages 24, 5, 27 and 34 are handled; any other page updates nothing before the alert
            // check.
            switch (AppConstants.iCurrentPage) {
                case 24: // market depth
                    iDivisionFactor = AppConstants.objTagDataMD.iDivisionFactor;
                    // Only the best level is filled, in slots 0 to 3, with zero quantities; slots
                    // 4 to 19 stay null.
                    String arrstrBuyDetails[] = new String[20];
                    arrstrBuyDetails[0] = Utilities.ToString(0);
                    arrstrBuyDetails[1] = Utilities.ConvertToDecimal(m_nBidRate, iDivisionFactor, objMessageHeader.m_nSegmentId);
                    arrstrBuyDetails[2] = Utilities.ToString(0);
                    arrstrBuyDetails[3] = Utilities.ConvertToDecimal(m_nAskRate, iDivisionFactor, objMessageHeader.m_nSegmentId);
                    // The division factor is also passed as the thirteenth argument; traded
                    // quantity, both total quantities and traded value are 0.
                    MVMConstants.marketdepth.setData(objMessageHeader.m_nSegmentId, m_strKeyOfData, arrstrBuyDetails, m_nClose, 0, m_nOpen, m_nHigh, m_nLow, m_nPreviousCloseRate, 0, 0, objMessageHeader.m_nMsgTimeStamp, iDivisionFactor, 0, 0);
                    break;
                case 5: // market watch
                    // Bid and ask rates go in the price positions with zero quantities and a
                    // multiplier of 0. The calling-activity name picks the screen, and a null name
                    // throws here and is swallowed.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell"))
                        MVMConstants.buySellActivity.setScripData(objMessageHeader.m_nSegmentId, m_strKeyOfData, 0, m_nBidRate, 0, m_nAskRate, m_nClose, m_nPreviousCloseRate, objMessageHeader.m_nMsgTimeStamp,0, m_nOpen, m_nHigh, m_nLow);
                    else if (AppConstants.MarketWatchCallingActivity.equals("Sell"))
                        MVMConstants.SellActivity.setScripData(objMessageHeader.m_nSegmentId, m_strKeyOfData, 0, m_nBidRate, 0, m_nAskRate, m_nClose, m_nPreviousCloseRate, objMessageHeader.m_nMsgTimeStamp,0, m_nOpen, m_nHigh, m_nLow);
                    else
                        MVMConstants.marketwatch.setScripData(objMessageHeader.m_nSegmentId, m_strKeyOfData, 0, m_nBidRate, 0, m_nAskRate, m_nClose, m_nPreviousCloseRate, objMessageHeader.m_nMsgTimeStamp, 0, m_nOpen, m_nHigh, m_nLow);
                    break;
                case 27: // parity watch
                    // Parity watch receives only the key, close rate and timestamp.
                    MVMConstants.parityWatch.setData(m_strKeyOfData, m_nClose, objMessageHeader.m_nMsgTimeStamp);
                    break;
                case 34: // interactive chart
                    // The long multiplier is narrowed to int for the chart, and both quantity
                    // arguments are 0.
                    MVMConstants.interactivechart.updateLiveChart(objMessageHeader.m_nMsgTimeStamp,
                            m_nClose,
                            m_nOpen,
                            m_nHigh,
                            m_nLow,
                            m_nPreviousCloseRate,
                            0,
                            0,
                            "" + Utilities.GetFormattedTime(objMessageHeader.m_nMsgTimeStamp),
                            (int) m_nPriceMultiplier,
                            m_strKeyOfData,
                            objMessageHeader.m_nSegmentId);
                    break;
            }
        } catch (Exception Ex) {
        }
        try {
            // Alerts use the close rate, checked after any page update, whether or not it succeeded.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClose, objMessageHeader.m_nMsgTimeStamp);
        } catch (Exception Ex) {
        }
    }
}
