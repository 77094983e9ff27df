/*
 * Decodes one market-data message from a DataInputStream into this object's fields, builds a
 * lookup key from them, and passes the result to whichever screen is active. UpdateLLFTouchline
 * fills a single depth level, while UpdateLLFBestFive fills five levels plus bid and ask totals.
 * Both walk the header's field descriptors in a fixed slot order, so the reads must stay in the
 * same sequence as the fields in the stream. Both finish by calling createKey and then setData,
 * which picks its target from AppConstants.iCurrentPage. Each returns 0 on success and -1 if any
 * step throws; fields read before the failure keep their new values, and nothing is sent to a
 * screen.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class CInfofeedDGCXFNOTouchline {
    private int m_nFTCode = 0;
    private int m_nOrderBookId = 0;
    private byte[] m_btIdentifierOfTheUnderlying;
    private byte[] m_btUniqueIdentifier;
    private byte[] m_btUniqueSymbol;
    private byte[] m_btSymbol;
    private int m_nExpiryDate = 0;
    private int m_nStrikePrice = 0;
    private byte[] m_btOptionType;
    private short m_nPriceMultiplier = 0;
    private short StrikePriceMultiplier = 0;
    /**
     * Depth levels; index 0 is the level sent to the page 5 screens.
     */
    private InfoFeedBestBuySell m_objBestBuySell[];
    private long m_nTotalBidQty;
    private long m_nTotalAskQty;
    private int m_nNumberOfTrades;
    private int m_nLastTradePrice;
    private int m_nLastTradedQty;
    private byte[] m_btLastTradedTime;
    private int m_nAverageTradePrice;
    private int m_nTotalTradedQty;
    private int m_nOpenInterest;
    private int m_nOpen;
    private int m_nHigh;
    private int m_nLow;
    private int m_nClose;
    private long m_nValue;
    private int m_nPreviousClose;
    /**
     * Built by createKey after each successful parse and used as the row key in every setData
     * branch.
     */
    private String m_strKeyOfData;
    private byte[] UnderlyingUniqueIdentifier;

    /**
     * iNumberOfRecords sets the depth array size. UpdateLLFTouchline needs at least 1 and
     * UpdateLLFBestFive needs at least 5, and setData on page 24 cannot take more than 5 because
     * four strings per level must fit in 20 slots. Any index outside these limits throws, and the
     * calling update then returns -1.
     */
    public CInfofeedDGCXFNOTouchline(int iNumberOfRecords) {
        m_nFTCode = 0;
        m_nOrderBookId = 0;
        // Each byte buffer is one byte longer than the most ever read into it (64, 64, 32, 2 and
        // 20), so its last byte stays zero from allocation.
        m_btIdentifierOfTheUnderlying = new byte[65];
        m_btUniqueIdentifier = new byte[65];
        m_btUniqueSymbol = new byte[12];
        m_btSymbol = new byte[33];
        m_nExpiryDate = 0;
        m_nStrikePrice = 0;
        m_btOptionType = new byte[3];
        m_nPriceMultiplier = 0;
        StrikePriceMultiplier = 0;
        m_objBestBuySell = new InfoFeedBestBuySell[iNumberOfRecords];
        // Pre-filled so that UpdateLLFTouchline can call into level 0 without creating it first.
        for (int i = 0; i < iNumberOfRecords; i++)
            m_objBestBuySell[i] = new InfoFeedBestBuySell();
        m_nTotalBidQty = 0;
        m_nTotalAskQty = 0;
        m_nNumberOfTrades = 0;
        m_nLastTradePrice = 0;
        m_nLastTradedQty = 0;
        m_btLastTradedTime = new byte[21];
        m_nAverageTradePrice = 0;
        m_nTotalTradedQty = 0;
        m_nOpenInterest = 0;
        m_nOpen = 0;
        m_nHigh = 0;
        m_nLow = 0;
        m_nClose = 0;
        m_nValue = 0;
        m_nPreviousClose = 0;
        m_strKeyOfData = "";
    }

    public short UpdateLLFTouchline(CMsgHeader objMsgHeader, DataInputStream DISObject) {
        try {

            // Descriptor slots below 5 are not read here; this body's fields start at slot 5 and
            // are consumed strictly in slot order.
            m_nFTCode = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
            m_nOrderBookId = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[6], objMsgHeader.m_nBaseValue);
            // A text field is read only when its descriptor is nonzero. Otherwise no bytes are
            // consumed and the buffer keeps whatever an earlier message left in it.
            if (objMsgHeader.m_nFieldDescription[7] != 0)
                DISObject.read(m_btUniqueIdentifier, 0, 64);
            if (objMsgHeader.m_nFieldDescription[8] != 0)
                DISObject.read(m_btIdentifierOfTheUnderlying, 0, 64);
            if (objMsgHeader.m_nFieldDescription[9] != 0)
                DISObject.read(m_btSymbol, 0, 32);
            m_nExpiryDate = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
            m_nStrikePrice = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
            if (objMsgHeader.m_nFieldDescription[12] != 0)
                DISObject.read(m_btOptionType, 0, 2);
            m_nPriceMultiplier = (short) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[13], objMsgHeader.m_nBaseValue);
            StrikePriceMultiplier = (short) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[14], objMsgHeader.m_nBaseValue);

            // Runs once with iIndex fixed at 15. The next read uses slot 21, so this single level
            // covers slots 15 to 20.
            for (int i = 0, iIndex = 15; i < 1; i++) {
                if (-1 == m_objBestBuySell[i].UpdateQty1(DISObject, objMsgHeader, i, iIndex))
                    return -1;
            }

            m_nLastTradePrice = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[21], objMsgHeader.m_nBaseValue);
            m_nLastTradedQty = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[22], objMsgHeader.m_nBaseValue);
            if (objMsgHeader.m_nFieldDescription[23] != 0)
                DISObject.read(m_btLastTradedTime, 0, 20);
            m_nAverageTradePrice = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[24], objMsgHeader.m_nBaseValue);
            m_nTotalTradedQty = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[25], objMsgHeader.m_nBaseValue);
            m_nOpenInterest = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[26], objMsgHeader.m_nBaseValue);
            m_nOpen = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[27], objMsgHeader.m_nBaseValue);
            m_nHigh = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[28], objMsgHeader.m_nBaseValue);
            m_nLow = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[29], objMsgHeader.m_nBaseValue);
            m_nClose = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[30], objMsgHeader.m_nBaseValue);
            m_nValue = Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[31], objMsgHeader.m_nBaseValue);
            m_nPreviousClose = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[32], objMsgHeader.m_nBaseValue);

            // Recomputed on every message, because the identifier and symbol buffers may have just
            // been overwritten.
            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btUniqueIdentifier), Utilities.RemoveNull(m_btSymbol));

            // Reached only when every read above succeeded. An exception inside setData is also
            // caught below and turns into -1.
            setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            // Any exception, including an IOException at end of stream or an array index error,
            // gives -1.
            return -1;
        }
    }

    public short UpdateLLFBestFive(CMsgHeader objMsgHeader, DataInputStream DISObject) {
        try {

            m_nFTCode = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
            m_nOrderBookId = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[6], objMsgHeader.m_nBaseValue);
            if (objMsgHeader.m_nFieldDescription[7] != 0)
                DISObject.read(m_btUniqueIdentifier, 0, 64);
            if (objMsgHeader.m_nFieldDescription[8] != 0)
                DISObject.read(m_btIdentifierOfTheUnderlying, 0, 64);
            if (objMsgHeader.m_nFieldDescription[9] != 0)
                DISObject.read(m_btSymbol, 0, 32);

            m_nExpiryDate = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
            m_nStrikePrice = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
            if (objMsgHeader.m_nFieldDescription[12] != 0)
                DISObject.read(m_btOptionType, 0, 2);
            m_nPriceMultiplier = (short) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[13], objMsgHeader.m_nBaseValue);
            StrikePriceMultiplier = (short) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[14], objMsgHeader.m_nBaseValue);
            // Three descriptor slots per level. The first pass fills levels 0 to 4 from slots 15,
            // 18, 21, 24 and 27. The second pass adds to the same objects from slots 30, 33, 36,
            // 39 and 42. Both passes pass 0 as the level argument rather than i.
            for (int i = 0, iIndex = 15; i < 5; i++, iIndex = iIndex + 3) {
                // A fresh object per level means depth values from an earlier message do not carry
                // over, unlike the byte buffers.
                m_objBestBuySell[i] = new InfoFeedBestBuySell();
                if (-1 == m_objBestBuySell[i].UpdateQty2(DISObject, objMsgHeader, 0, iIndex))
                    return -1;
            }
            for (int i = 0, iIndex = 30; i < 5; i++, iIndex = iIndex + 3) {
                if (-1 == m_objBestBuySell[i].UpdateQty3(DISObject, objMsgHeader, 0, iIndex))
                    return -1;
            }

            // Totals are kept as long here, but setData narrows them to int for the depth screen.
            m_nTotalBidQty = Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[45], objMsgHeader.m_nBaseValue);
            m_nTotalAskQty = Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[46], objMsgHeader.m_nBaseValue);
            m_nNumberOfTrades = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[47], objMsgHeader.m_nBaseValue);
            m_nLastTradePrice = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[48], objMsgHeader.m_nBaseValue);

            m_nLastTradedQty = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[49], objMsgHeader.m_nBaseValue);
            if (objMsgHeader.m_nFieldDescription[50] != 0)
                DISObject.read(m_btLastTradedTime, 0, 20);
            m_nAverageTradePrice = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[51], objMsgHeader.m_nBaseValue);
            m_nTotalTradedQty = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[52], objMsgHeader.m_nBaseValue);
            m_nOpenInterest = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[53], objMsgHeader.m_nBaseValue);
            m_nOpen = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[54], objMsgHeader.m_nBaseValue);
            m_nHigh = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[55], objMsgHeader.m_nBaseValue);
            m_nLow = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[56], objMsgHeader.m_nBaseValue);
            m_nClose = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[57], objMsgHeader.m_nBaseValue);
            m_nValue = Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[58], objMsgHeader.m_nBaseValue);
            // Zero is stored as is. A nonzero value is reformatted by ConvertToDecimal with 5 and
            // 10, parsed, and the cast to long drops any fraction. UpdateLLFTouchline stores this
            // value unconverted.
            if (m_nValue != 0)
                m_nValue = (long) Double.parseDouble(Utilities.ConvertToDecimal(m_nValue, 5, 10));


            m_nPreviousClose = (int) Utilities.processDataType(DISObject, objMsgHeader.m_nFieldDescription[59], objMsgHeader.m_nBaseValue);

            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btUniqueIdentifier), Utilities.RemoveNull(m_btSymbol));
            setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Joins the three parts with colons, for example FT code 7, identifier "ABC" and symbol "XYZ"
     * give "7:ABC:XYZ".
     */
    private String createKey(int nExchCode, String strUniqueIdentifier, String strSymbol) {
        StringBuffer sKey = new StringBuffer();
        sKey.append(nExchCode).append(":");
        sKey.append(strUniqueIdentifier).append(":");
        sKey.append(strSymbol);
        return sKey.toString();
    }

    // Pushes the parsed values to the screen identified by the current page id
    private void setData(CMsgHeader objMsgHeader) {
        switch (AppConstants.iCurrentPage) {
            case 5:
                // All three receivers get the same arguments, built only from depth level 0, so
                // page 5 works with an array of any size from one up.
                if (AppConstants.MarketWatchCallingActivity.equals("BuySell"))
                    MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate,
                            m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nClose, m_nPreviousClose,
                            objMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
                else if (AppConstants.MarketWatchCallingActivity.equals("Sell"))
                    MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate,
                            m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nClose, m_nPreviousClose,
                            objMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
                else
                    MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate,
                            m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nClose, m_nPreviousClose,
                            objMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
                break;
            case 24:

                // Four slots per level: buy qty, buy rate, sell qty, sell rate. Level i fills i*4
                // to i*4+3, so level 2 fills 8 to 11. With a single level only 0 to 3 are set and
                // the rest stay null.
                String[] strValue = new String[20];
                for (int i = 0; (i < m_objBestBuySell.length); i++) {
                    strValue[i * 4] = Utilities.ToString(m_objBestBuySell[i].m_nBuyQty);
                    // Rates are formatted with the price multiplier and segment, while quantities
                    // are converted plainly.
                    strValue[i * 4 + 1] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nBuyRate, m_nPriceMultiplier, objMsgHeader.m_nSegmentId);
                    strValue[i * 4 + 2] = Utilities.ToString(m_objBestBuySell[i].m_nSellQty);
                    strValue[i * 4 + 3] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nSellRate, m_nPriceMultiplier, objMsgHeader.m_nSegmentId);
                }
                // The bid and ask totals are cast to int before sending, so values above the int
                // range wrap.
                MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId, m_strKeyOfData, strValue, m_nClose, m_nTotalTradedQty, m_nOpen, m_nHigh,
                        m_nLow, m_nPreviousClose, (int) m_nTotalBidQty, (int) m_nTotalAskQty, objMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nAverageTradePrice,0);
                // Open interest goes through a separate call, keyed the same way.
                MVMConstants.marketdepth.setOpenInt(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_nOpenInterest);
                break;
            default:
                // On any other page the close price and message timestamp are checked against
                // alerts for this key.
                AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClose, objMsgHeader.m_nMsgTimeStamp);
                break;
        }
    }
}
