/*
 * Decodes one instrument's market-data message from a DataInputStream into fields, builds a text
 * key for the instrument and pushes the values to whichever screen is current. UpdateLLFTouchline
 * reads a common header block plus one depth level, while UpdateLLFBestFive reads the same block
 * plus totals and five depth levels. Each decoder reads fields in a fixed order, taking each
 * field's encoding from CMsgHeader.m_nFieldDescription, then calls createkey and setData. The
 * object keeps its fields between messages, so a field a decoder does not read, such as a byte
 * string whose descriptor is 0, keeps its earlier value. The depth arrays are sized once by the
 * constructor and must be at least as deep as the decoder used.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

/**
 * One instance holds the latest decoded state for a stream of messages. Each Update method
 * overwrites its fields in place and returns 0 on success or -1 on any exception. After a failure
 * some fields may already hold new values, and no screen is notified.
 */
public class InfoFeedACETouchline {

    //private
    private int m_nFTCode = 0;                                           //FT_CODE (long, length: 4)
    /**
     * Buffers are one byte longer than the 30 bytes read into them, so the last byte is never
     * written and stays 0. The same holds for m_btSymbol and m_btLTT, and for the 3-byte option
     * type, which gets 2 bytes.
     */
    private byte[] m_btUniqueIdentifier = new byte[31];                  //UNIQUE_IDENTIFIER (char[30])
    private byte[] m_btSymbol = new byte[31];                            //SYMBOL (char[30])
    private int m_nExpiryDate = 0;                                       //EXPIRY_DT (long, length: 4)
    private int m_nStrikePrice = 0;                                      //STRIKE_PRICE (long, length: 4)
    private byte[] m_btOptionType = new byte[3];                         //OPTION_TYPE (char[2])
    private short m_nPriceMultiplier = 0;                                //PRICE_MULTIPLIER (short, length: 2)
    private short m_nStrikePriceMultiplier = 0;                          //STRIKE PRICE MULTIPLIER (short, length: 2)
    private int m_nLTP = 0;                                              //LTP (long, length: 4)
    private int m_nLTQ = 0;                                              //LTQ(long, length: 4)
    private int m_nVWAP = 0;                                             //VWAP (long, length: 4)
    private byte[] m_btLTT = new byte[31];                               //LTT (char[30])
    private int m_nTTQ = 0;                                              //TTQ (long, length: 4)
    private int m_nOI = 0;                                               //OI (long, length: 4)
    private int m_nOpenPrice = 0;                                        //OPEN (long, length: 4)
    private int m_nHighPrice = 0;                                        //HIGH (long, length: 4)
    private int m_nLowPrice = 0;                                         //LOW (long, length: 4)
    private int m_nClosePrice = 0;                                       //CLOSE(long,length:4)
    /**
     * Holds the raw value divided by 1000000000 in both decoders, so a raw 3000000000 is stored as
     * 3.
     */
    private double m_nValue = 0;                                           //VALUE(ull,length:8)
    private int m_nHighestBidPrice = 0;                                  //HBPRC (long,length:4)
    private int m_nLowestAskPrice = 0;                                   //LAPRC (long,length:4)
    private int m_nHighLimitPrice = 0;                                   //HLP (long,length:4)
    private int m_nLowLimitPrice = 0;                                    //LLP (long,length:4)
    private int m_nPCP = 0;                                              //PCP (long,length:4)
    private int m_nSettlelementPrice = 0;                                //SP (long,length:4)
    private int m_nSettlelementDate = 0;                                 //SD (long,length:4)
    /**
     * TBQ, TAQ and the trade count are set only by UpdateLLFBestFive; a touchline update leaves
     * them as they were.
     */
    private double m_nTotalBidQuantity = 0;                              //TBQ (ull,length:8)
    private double m_nTotalAskQuantity = 0;                              //TAQ (ull,length:8)
    private int m_nNoOfTrades = 0;                                       //NOOFTRRADE (long,length:4)

    /**
     * Depth arrays are indexed by level from 0. UpdateLLFTouchline fills level 0 only and
     * UpdateLLFBestFive fills levels 0 to 4. setData reads level 0 for the watch screens and every
     * level for the depth screen.
     */
    private int m_nBidQty[];                                             //BID_QTY
    private int m_nBidPrice[];                                           //BID_PRICE
    private int m_nBidNoOfOrder[];                                       //NO_OF_ORDER
    private int m_nAskQty[];                                             //OFFER_QTY
    private int m_nAskPrice[];
    private int m_nAskNoOfOrder[];

    /**
     * Key passed to every screen call and to the alert check; it stays empty unless the header's
     * segment id is 60.
     */
    private String m_strKeyOfData = "";
    /**
     * Fixed at 2 by the constructor and passed unchanged to the watch, depth and chart screens;
     * the depth price strings use a different divisor.
     */
    private int m_nDivisionFactor;

    /**
     * Sets every depth array length. UpdateLLFTouchline writes index 0 and UpdateLLFBestFive
     * writes indices 0 to 4, so a smaller depth makes those writes throw and the update return -1.
     */
    public InfoFeedACETouchline(int nMarketDepth) {
        m_nDivisionFactor = 2;

        m_nBidQty = new int[nMarketDepth];
        m_nBidPrice = new int[nMarketDepth];
        m_nBidNoOfOrder = new int[nMarketDepth];

        m_nAskQty = new int[nMarketDepth];
        m_nAskPrice = new int[nMarketDepth];
        m_nAskNoOfOrder = new int[nMarketDepth];
    }


    /**
     * Decodes a touchline message: the header block followed by one bid level and one ask level.
     * Descriptors are consumed in step with the stream, so the order of these statements is the
     * wire order. Moving, adding or removing one read shifts every later field. Descriptor indices
     * run from 5 to 36.
     */
    public short UpdateLLFTouchline(CMsgHeader objHeader, DataInputStream dataInputStream) {
        try {
            int nIndexCounter = 4;      //Index Counter, field descriptions start at index 5

            // Pre-increment makes the first read use descriptor 5 and each later read the next
            // one. The descriptor and base value go to processDataType, which reads this field
            // from the stream.
            m_nFTCode = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            // For byte-string fields the descriptor acts only as a presence flag. A nonzero value
            // asks read for 30 bytes, while zero reads nothing and leaves the previous message's
            // bytes in the buffer. The index advances either way.
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btUniqueIdentifier, 0, 30);
            }
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btSymbol, 0, 30);
            }
            m_nExpiryDate = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nStrikePrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btOptionType, 0, 2);
            }
            // Both multipliers are narrowed to short, so a decoded value outside -32768 to 32767
            // wraps.
            m_nPriceMultiplier = (short) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nStrikePriceMultiplier = (short) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);

            m_nLTP = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLTQ = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btLTT, 0, 30);
            }

            m_nVWAP = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nTTQ = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nOI = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nOpenPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nHighPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLowPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nClosePrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            // Value goes through processDataTypeDouble rather than processDataType and is scaled
            // down by 10^9 before it is stored.
            m_nValue = (double) (Utilities.processDataTypeDouble(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue) / 1000000000);
            m_nHighestBidPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLowestAskPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nHighLimitPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLowLimitPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nPCP = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nSettlelementPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            // Settlement date is descriptor 30. The touchline message then goes straight to depth,
            // with no total quantities or trade count.
            m_nSettlelementDate = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);

            // MArket Depth
            for (int iIndex = 0; iIndex < 1; iIndex++) {
                // Only level 0 is read here. Bid uses descriptors 31 to 33 and ask uses 34 to 36,
                // each level as quantity, price and order count.
                m_nBidQty[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
                m_nBidPrice[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
                m_nBidNoOfOrder[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            }

            for (int iIndex = 0; iIndex < 1; iIndex++) {
                m_nAskQty[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
                m_nAskPrice[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
                m_nAskNoOfOrder[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            }
            // Key uses the identifier, symbol and option type as strings with RemoveNull applied.
            // The header's segment id decides whether the key is empty.
            m_strKeyOfData = createkey(m_nFTCode, Utilities.RemoveNull(m_btUniqueIdentifier), Utilities.RemoveNull(m_btSymbol), m_nExpiryDate, m_nStrikePrice, Utilities.RemoveNull(m_btOptionType), objHeader.m_nSegmentId).toString();

            // setData runs only after every read has succeeded. An earlier exception jumps to the
            // catch, so no screen or alert sees the partial data.
            setData(objHeader);
            return 0;
        } catch (Exception ex) {

            // Any exception thrown while reading or dispatching is turned into -1 with no other
            // trace.
            return -1;
        }
    }

    /**
     * Decodes a best-five message. Descriptors 5 to 30 match UpdateLLFTouchline field for field.
     * Descriptors 31 to 33 add total bid quantity, total ask quantity and trade count, and 34 to
     * 63 carry five bid levels then five ask levels, so the descriptor array must reach index 63.
     */
    public short UpdateLLFBestFive(CMsgHeader objHeader, DataInputStream dataInputStream) {
        try {
            int nIndexCounter = 4;      //Index Counter, field descriptions start at index 5

            m_nFTCode = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btUniqueIdentifier, 0, 30);
            }
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btSymbol, 0, 30);
            }
            m_nExpiryDate = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nStrikePrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btOptionType, 0, 2);
            }
            m_nPriceMultiplier = (short) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nStrikePriceMultiplier = (short) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLTP = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLTQ = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            if (objHeader.m_nFieldDescription[++nIndexCounter] != 0) {
                dataInputStream.read(m_btLTT, 0, 30);
            }

            m_nVWAP = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nTTQ = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nOI = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nOpenPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nHighPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLowPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nClosePrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nValue = (double) (Utilities.processDataTypeDouble(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue) / 1000000000);
            m_nHighestBidPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLowestAskPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nHighLimitPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nLowLimitPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nPCP = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nSettlelementPrice = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nSettlelementDate = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            // Total quantities are read as doubles and, unlike value, kept unscaled.
            m_nTotalBidQuantity = (double) Utilities.processDataTypeDouble(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nTotalAskQuantity = (double) Utilities.processDataTypeDouble(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);
            m_nNoOfTrades = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[++nIndexCounter], objHeader.m_nBaseValue);

            // Market Depth
            for (int iIndex = 0; iIndex < 5; iIndex++) {
                // Indices are computed rather than counted: bid level i uses 3i+34, 3i+35 and
                // 3i+36. Level 0 therefore takes 34 to 36, right after the trade count at 33, and
                // level 4 takes 46 to 48.
                m_nBidQty[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[((iIndex * 3) + 5) + 29], objHeader.m_nBaseValue);
                m_nBidPrice[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[((iIndex * 3) + 5) + 30], objHeader.m_nBaseValue);
                m_nBidNoOfOrder[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[((iIndex * 3) + 5) + 31], objHeader.m_nBaseValue);
            }

            for (int iIndex = 0; iIndex < 5; iIndex++) {
                // Ask level i uses 3i+49 to 3i+51, so asks start at 49, straight after the last
                // bid descriptor 48, and end at 63 for level 4. nIndexCounter is not advanced in
                // either loop, so any read added after them must start from descriptor 64.
                m_nAskQty[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[((iIndex * 3) + 5) + 44], objHeader.m_nBaseValue);
                m_nAskPrice[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[((iIndex * 3) + 5) + 45], objHeader.m_nBaseValue);
                m_nAskNoOfOrder[iIndex] = (int) Utilities.processDataType(dataInputStream, objHeader.m_nFieldDescription[((iIndex * 3) + 5) + 46], objHeader.m_nBaseValue);
            }

            // Key is built the same way as in the touchline path, so both message kinds for one
            // instrument produce the same key string.
            m_strKeyOfData = createkey(m_nFTCode, Utilities.RemoveNull(m_btUniqueIdentifier), Utilities.RemoveNull(m_btSymbol), m_nExpiryDate, m_nStrikePrice, Utilities.RemoveNull(m_btOptionType), objHeader.m_nSegmentId).toString();
            setData(objHeader);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    // Key is built only for market segment 60
    private StringBuffer createkey(int m_nFTCode, String m_btUniqueIdentifier, String m_btSymbol, int m_nExpiryDate, int m_nStrikePrice, String m_btOptionType, int MarketSegment) {
        StringBuffer strKey = new StringBuffer();
        StringBuffer strUniqueIdentifier = new StringBuffer(m_btUniqueIdentifier);

        // Underscores in the identifier become plus signs. replace alone would give the same text
        // when no underscore is present, so the check only skips building a new buffer.
        if (strUniqueIdentifier.toString().contains("_") == true) {
            String temp = strUniqueIdentifier.toString().replace("_", "+");
            strUniqueIdentifier = new StringBuffer(temp);
        }

        if (MarketSegment == 60) {
            strKey.append(m_nFTCode);
            strKey.append(":");
            strKey.append(strUniqueIdentifier.toString());
            strKey.append(":");
            strKey.append(m_btSymbol);
            strKey.append(":");
            strKey.append(m_nExpiryDate);
            strKey.append(":");
            strKey.append("FUTURE");
            strKey.append(":");
            strKey.append(m_nStrikePrice);
            strKey.append(":");
            strKey.append(m_btOptionType);
            strKey.append(":");
        }
        return strKey;
    }

    /**
     * Sends the current values only to the screen named by AppConstants.iCurrentPage, then checks
     * alerts. Any exception is caught and ignored, and the alert check still runs.
     */
    private void setData(CMsgHeader objMsgTmp) {
        try {


            // Each screen object is reached through a static field in MVMConstants, so the
            // matching screen must already be set there. Calling a method on a null screen throws,
            // and the catch below swallows it.
            switch (AppConstants.iCurrentPage) {
                // MarketWatch Tab
                case 5:
                    // Market watch gets only top of book, the level 0 bid and ask, plus close,
                    // PCP, timestamp, the fixed divisor and open, high and low.
                    // MarketWatchCallingActivity picks BuySell, Sell or, for any other value, the
                    // plain market watch.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objMsgTmp.m_nSegmentId, m_strKeyOfData, m_nBidQty[0], m_nBidPrice[0], m_nAskQty[0], m_nAskPrice[0], m_nClosePrice, m_nPCP, objMsgTmp.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objMsgTmp.m_nSegmentId, m_strKeyOfData, m_nBidQty[0], m_nBidPrice[0], m_nAskQty[0], m_nAskPrice[0], m_nClosePrice, m_nPCP, objMsgTmp.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    } else {
                        MVMConstants.marketwatch.setScripData(objMsgTmp.m_nSegmentId, m_strKeyOfData, m_nBidQty[0], m_nBidPrice[0], m_nAskQty[0], m_nAskPrice[0], m_nClosePrice, m_nPCP, objMsgTmp.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    }
                    break;

                // MarketDepth Tab
                case 24:
                    // Flat layout with four strings per level for five levels. Slot 4i is bid
                    // quantity, 4i+1 bid price, 4i+2 ask quantity and 4i+3 ask price, so level 2
                    // fills slots 8 to 11.
                    String[] arrstrDepthArray = new String[20];

                    // Loop bound is the depth array length set by the constructor. After a
                    // touchline update only level 0 is fresh, and deeper levels hold whatever the
                    // last best-five update left.
                    for (int iIndex = 0; iIndex < m_nBidPrice.length; iIndex++) {
                        arrstrDepthArray[iIndex * 4] =
                                Utilities.ToString(m_nBidQty[iIndex]);
                        // Prices are formatted with the divisor stored in
                        // AppConstants.objTagDataMD and the segment id, not with
                        // m_nDivisionFactor.
                        arrstrDepthArray[(iIndex * 4) + 1] =
                                Utilities.ConvertToDecimal(m_nBidPrice[iIndex], AppConstants.objTagDataMD.iDivisionFactor, objMsgTmp.m_nSegmentId);
                        arrstrDepthArray[(iIndex * 4) + 2] =
                                Utilities.ToString(m_nAskQty[iIndex]);
                        arrstrDepthArray[(iIndex * 4) + 3] =
                                Utilities.ConvertToDecimal(m_nAskPrice[iIndex], AppConstants.objTagDataMD.iDivisionFactor, objMsgTmp.m_nSegmentId);

                    }

                    // Totals and trade-related fields come from the last best-five update when the
                    // current message is a touchline. Open interest goes through a separate call
                    // with the same segment and key.
                    MVMConstants.marketdepth.setData(objMsgTmp.m_nSegmentId, m_strKeyOfData, arrstrDepthArray, m_nClosePrice, m_nTTQ, m_nOpenPrice, m_nHighPrice, m_nLowPrice, m_nPCP, m_nTotalBidQuantity, m_nTotalAskQuantity, objMsgTmp.m_nMsgTimeStamp, m_nDivisionFactor, m_nVWAP, m_nValue);
                    MVMConstants.marketdepth.setOpenInt(objMsgTmp.m_nSegmentId, m_strKeyOfData, m_nOI);

                    break;

                // Parity Watch
                case 27:
                    // Parity watch takes only the key, close price and timestamp.
                    MVMConstants.parityWatch.setData(m_strKeyOfData, m_nClosePrice, objMsgTmp.m_nMsgTimeStamp);
                    break;

                case 34:
                    // Chart update gets the message timestamp both raw and as a formatted time
                    // string; concatenating the empty string makes it a String.
                    MVMConstants.interactivechart.updateLiveChart(objMsgTmp.m_nMsgTimeStamp, m_nClosePrice, m_nOpenPrice, m_nHighPrice, m_nLowPrice, m_nPCP, m_nTTQ, m_nTTQ, Utilities.GetFormattedTime(objMsgTmp.m_nMsgTimeStamp) + "", m_nDivisionFactor, m_strKeyOfData, objMsgTmp.m_nSegmentId);
                    break;
            }
        } catch (Exception ex) {
        }

        try {
            // Runs after the page dispatch for every page value, including pages with no case,
            // even when an earlier step threw.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClosePrice, objMsgTmp.m_nMsgTimeStamp);
        } catch (Exception ex) {
        }

    }



}
