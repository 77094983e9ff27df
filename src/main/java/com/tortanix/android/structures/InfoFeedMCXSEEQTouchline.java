/*
 * Decodes one instrument's market-feed packet from a DataInputStream into this object's fields,
 * then pushes the values to whichever screen is showing. Four entry points cover two wire formats:
 * a fixed binary layout read with DataInputStream primitives, and a header-described layout
 * decoded field by field through Utilities.processDataType. Each format has a one-level
 * (touchline) and a five-level (best five) variant. Every entry point ends the same way, building
 * m_strKeyOfData with createkey and calling setData, which routes by AppConstants.iCurrentPage and
 * then checks alerts. An instance is reused across packets, so fields a method does not read keep
 * their earlier values.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedMCXSEEQTouchline {
    /**
     * packetSize fixes the length of the four depth arrays. The best-five methods write slots 0 to
     * 4, so a size below 5 makes them throw and return -1. setData's market-depth case packs four
     * strings per slot into a 20-entry array, so a size above 5 throws there and the throw is
     * swallowed.
     */
    public InfoFeedMCXSEEQTouchline(int packetSize) {
        m_nFTCode = 0;
        m_nMarketType = 0;
        m_nUniqueIdentifier = 0;
        // Each byte buffer is one longer than the reads ever fill (12 of 13, 2 of 3, 30 of 31, 20
        // of 21, 10 of 11). Its last byte is never written and stays zero from allocation, so a
        // zero byte always follows the text.
        m_btSymbol = new byte[13];
        m_btSeries = new byte[3];
        m_nIndicativeFlag = 0;
        m_nReserved1 = 0;
        m_nReserved2 = 0;
        m_btReserved3 = new byte[3];
        m_lDecimalLocator = 0;
        m_nBuyQty = new int[packetSize];
        m_nBuyPrice = new int[packetSize];
        m_nSellQty = new int[packetSize];
        m_nSellPrice = new int[packetSize];
        m_nLTP = 0;
        m_nLTQ = 0;
        m_btLTT = new byte[30 + 1];
        m_nATP = 0;
        m_nTTQ = 0;
        m_nReserved4 = 0;
        m_nOpenPrice = 0;
        m_nHighPrice = 0;
        m_nLowPrice = 0;
        m_nClosePrice = 0;
        m_lValue = 0;
        m_btPQU = new byte[20 + 1];
        m_lQL = 0;
        m_nPCP = 0;
        m_lTBQ = 0;
        m_lTSQ = 0;
        m_nNumberOfTrades = 0;
        m_nReserved5 = 0;
        m_btInstrumentName = new byte[10 + 1];
        m_btReserved6 = new byte[10 + 1];
        m_strKeyOfData = "";
    }

    /**
     * Reads the fixed layout: big-endian primitives in declaration order, with byte fields at
     * fixed widths and one buy and one sell level. Returns 0 after setData runs. Returns -1 if any
     * read throws, for example at end of stream. On -1, fields already assigned keep their new
     * values and setData is skipped.
     */
    public short UpdateTouchline(CMsgHeader objCMessageHeader, DataInputStream objCDIS) {
        try {
            m_nFTCode = objCDIS.readInt();
            m_nMarketType = objCDIS.readShort();
            m_nUniqueIdentifier = objCDIS.readInt();
            objCDIS.read(m_btSymbol, 0, 12);
            objCDIS.read(m_btSeries, 0, 2);
            m_nIndicativeFlag = objCDIS.readShort();
            m_nReserved1 = objCDIS.readInt();
            m_nReserved2 = objCDIS.readInt();
            objCDIS.read(m_btReserved3, 0, 2);
            m_lDecimalLocator = objCDIS.readLong();
            // Only slot 0 is filled here; slots 1 to 4 keep whatever an earlier best-five packet
            // left in them.
            for (int i = 0; i < 1; i++) {
                m_nBuyQty[i] = objCDIS.readInt();
                m_nBuyPrice[i] = objCDIS.readInt();
            }
            for (int i = 0; i < 1; i++) {
                m_nSellQty[i] = objCDIS.readInt();
                m_nSellPrice[i] = objCDIS.readInt();
            }
            m_nLTP = objCDIS.readInt();
            m_nLTQ = objCDIS.readInt();
            objCDIS.read(m_btLTT, 0, 30);
            m_nATP = objCDIS.readInt();
            m_nTTQ = objCDIS.readInt();
            m_nReserved4 = objCDIS.readInt();
            m_nOpenPrice = objCDIS.readInt();
            m_nHighPrice = objCDIS.readInt();
            m_nLowPrice = objCDIS.readInt();
            m_nClosePrice = objCDIS.readInt();
            m_lValue = objCDIS.readLong();
            objCDIS.read(m_btPQU, 0, 20);
            m_lQL = objCDIS.readLong();
            m_nPCP = objCDIS.readInt();

            // This layout has nothing between PCP and this field, so m_lTBQ, m_lTSQ and
            // m_nNumberOfTrades keep their previous values (zero on a fresh instance) when setData
            // forwards them.
            m_nReserved5 = objCDIS.readInt();
            objCDIS.read(m_btInstrumentName, 0, 10);
            objCDIS.read(m_btReserved6, 0, 10);
            // The key must be set before setData, which uses it to address the instrument on the
            // screens and in the alert check; the series goes through Utilities.RemoveNull first.
            m_strKeyOfData = createkey(m_nFTCode, m_nMarketType,
                    Utilities.RemoveNull(m_btSeries), objCMessageHeader.m_nSegmentId).toString();
            setData(objCMessageHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Decodes the same fields as UpdateTouchline. Each numeric field is decoded by
     * Utilities.processDataType, using the header descriptor at m_nFieldDescription[5] through
     * [35] in field order and the shared m_nBaseValue. Byte fields are read only when their
     * descriptor is nonzero. With a zero descriptor nothing is consumed and the buffer keeps its
     * old bytes.
     */
    public short UpdateLLFTouchline(CMsgHeader objCMessageHeader,
                                    DataInputStream objCDIS) {
        try {
            // The casts narrow the long result, so a decoded value outside the short or int range
            // wraps.
            m_nFTCode = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[5],
                    objCMessageHeader.m_nBaseValue);
            m_nMarketType = (short) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[6],
                    objCMessageHeader.m_nBaseValue);
            m_nUniqueIdentifier = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[7],
                    objCMessageHeader.m_nBaseValue);

            // With a zero descriptor no bytes are consumed, so the next decode starts where this
            // field would have begun.
            if (objCMessageHeader.m_nFieldDescription[8] != 0) {
                objCDIS.read(m_btSymbol, 0, 12);
            }

            if (objCMessageHeader.m_nFieldDescription[9] != 0) {
                objCDIS.read(m_btSeries, 0, 2);
            }
            m_nIndicativeFlag = (short) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[10],
                    objCMessageHeader.m_nBaseValue);
            m_nReserved1 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[11],
                    objCMessageHeader.m_nBaseValue);
            m_nReserved2 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[12],
                    objCMessageHeader.m_nBaseValue);
            if (objCMessageHeader.m_nFieldDescription[13] != 0) {
                objCDIS.read(m_btReserved3, 0, 2);
            }
            m_lDecimalLocator = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[14],
                    objCMessageHeader.m_nBaseValue);

            // Unlike the fixed layout, the decoded locator goes through
            // Utilities.getDecimalLocator before it is stored, so setData forwards the converted
            // value.
            m_lDecimalLocator = Utilities.getDecimalLocator(m_lDecimalLocator);
            // There is only one level, so descriptors 15 and 16 are buy and 17 and 18 are sell.
            // That puts LTP at 19 here, against 35 in the five-level mapping.
            for (int i = 0; i < 1; i++) {
                m_nBuyQty[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[15],
                        objCMessageHeader.m_nBaseValue);
                m_nBuyPrice[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[16],
                        objCMessageHeader.m_nBaseValue);
            }
            for (int i = 0; i < 1; i++) {
                m_nSellQty[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[17],
                        objCMessageHeader.m_nBaseValue);
                m_nSellPrice[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[18],
                        objCMessageHeader.m_nBaseValue);
            }
            m_nLTP = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[19],
                    objCMessageHeader.m_nBaseValue);
            m_nLTQ = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[20],
                    objCMessageHeader.m_nBaseValue);
            if (objCMessageHeader.m_nFieldDescription[21] != 0) {
                objCDIS.read(m_btLTT, 0, 30);
            }
            m_nATP = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[22],
                    objCMessageHeader.m_nBaseValue);
            m_nTTQ = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[23],
                    objCMessageHeader.m_nBaseValue);

            m_nReserved4 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[24],
                    objCMessageHeader.m_nBaseValue);
            m_nOpenPrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[25],
                    objCMessageHeader.m_nBaseValue);
            m_nHighPrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[26],
                    objCMessageHeader.m_nBaseValue);
            m_nLowPrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[27],
                    objCMessageHeader.m_nBaseValue);
            m_nClosePrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[28],
                    objCMessageHeader.m_nBaseValue);
            m_lValue = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[29],
                    objCMessageHeader.m_nBaseValue);
            if (objCMessageHeader.m_nFieldDescription[30] != 0) {
                objCDIS.read(m_btPQU, 0, 20);
            }
            m_lQL = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[31],
                    objCMessageHeader.m_nBaseValue);
            m_nPCP = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[32],
                    objCMessageHeader.m_nBaseValue);

            // Descriptor 33 comes straight after PCP's 32. TBQ, TSQ and the trade count are not
            // decoded in this layout and keep their old values.
            m_nReserved5 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[33],
                    objCMessageHeader.m_nBaseValue);
            if (objCMessageHeader.m_nFieldDescription[34] != 0) {
                objCDIS.read(m_btInstrumentName, 0, 10);
            }
            if (objCMessageHeader.m_nFieldDescription[35] != 0) {
                objCDIS.read(m_btReserved6, 0, 10);
            }

            m_strKeyOfData = createkey(m_nFTCode, m_nMarketType,
                    Utilities.RemoveNull(m_btSeries), objCMessageHeader.m_nSegmentId).toString();
            setData(objCMessageHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Fixed-layout five-level variant. It matches UpdateTouchline except for the five depth levels
     * and the TBQ, TSQ and trade-count reads between PCP and m_nReserved5. The depth arrays need
     * at least five slots.
     */
    public short UpdateBestFive(CMsgHeader objCMessageHeader,
                                DataInputStream objCDIS) {
        try {
            m_nFTCode = objCDIS.readInt();
            m_nMarketType = objCDIS.readShort();
            m_nUniqueIdentifier = objCDIS.readInt();
            objCDIS.read(m_btSymbol, 0, 12);
            objCDIS.read(m_btSeries, 0, 2);
            m_nIndicativeFlag = objCDIS.readShort();
            m_nReserved1 = objCDIS.readInt();
            m_nReserved2 = objCDIS.readInt();
            objCDIS.read(m_btReserved3, 0, 2);
            m_lDecimalLocator = objCDIS.readLong();

            // Five buy quantity/price pairs arrive first, then five sell pairs; level i lands in
            // slot i of each array.
            for (int i = 0; i < 5; i++) {
                m_nBuyQty[i] = objCDIS.readInt();
                m_nBuyPrice[i] = objCDIS.readInt();
            }
            for (int i = 0; i < 5; i++) {
                m_nSellQty[i] = objCDIS.readInt();
                m_nSellPrice[i] = objCDIS.readInt();
            }
            m_nLTP = objCDIS.readInt();
            m_nLTQ = objCDIS.readInt();
            objCDIS.read(m_btLTT, 0, 30);
            m_nATP = objCDIS.readInt();
            m_nTTQ = objCDIS.readInt();
            m_nReserved4 = objCDIS.readInt();
            m_nOpenPrice = objCDIS.readInt();
            m_nHighPrice = objCDIS.readInt();
            m_nLowPrice = objCDIS.readInt();
            m_nClosePrice = objCDIS.readInt();
            m_lValue = objCDIS.readLong();
            objCDIS.read(m_btPQU, 0, 20);
            m_lQL = objCDIS.readLong();
            m_nPCP = objCDIS.readInt();
            m_lTBQ = objCDIS.readLong();
            m_lTSQ = objCDIS.readLong();
            m_nNumberOfTrades = objCDIS.readInt();
            m_nReserved5 = objCDIS.readInt();
            objCDIS.read(m_btInstrumentName, 0, 10);
            objCDIS.read(m_btReserved6, 0, 10);
            m_strKeyOfData = createkey(m_nFTCode, m_nMarketType,
                    Utilities.RemoveNull(m_btSeries), objCMessageHeader.m_nSegmentId).toString();

            // setData is reached only after every read above has succeeded.
            setData(objCMessageHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Header-described five-level variant using descriptors 5 through 54. Compared with
     * UpdateLLFTouchline it has a wider depth block, rescales the traded value and decodes TBQ,
     * TSQ and the trade count.
     */
    public short UpdateLLFBestFive(CMsgHeader objCMessageHeader,
                                   DataInputStream objCDIS) {
        try {
            m_nFTCode = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[5],
                    objCMessageHeader.m_nBaseValue);
            m_nMarketType = (short) Utilities.processDataType(objCDIS, objCMessageHeader.m_nFieldDescription[6], objCMessageHeader.m_nBaseValue);
            m_nUniqueIdentifier = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[7],
                    objCMessageHeader.m_nBaseValue);
            if (objCMessageHeader.m_nFieldDescription[8] != 0) {//12
                objCDIS.read(m_btSymbol, 0, 12);
            }
            if (objCMessageHeader.m_nFieldDescription[9] != 0) {//2
                objCDIS.read(m_btSeries, 0, 2);
            }
            m_nIndicativeFlag = (short) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[10],
                    objCMessageHeader.m_nBaseValue);
            m_nReserved1 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[11],
                    objCMessageHeader.m_nBaseValue);
            m_nReserved2 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[12],
                    objCMessageHeader.m_nBaseValue);
            //2
            if (objCMessageHeader.m_nFieldDescription[13] != 0) {
                objCDIS.read(m_btReserved3, 0, 2);
            }
            m_lDecimalLocator = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[14],
                    objCMessageHeader.m_nBaseValue);

            m_lDecimalLocator = Utilities.getDecimalLocator(m_lDecimalLocator);


            // Buy level i takes descriptors 15+2i and 16+2i, so level 0 uses 15 and 16 and level 4
            // uses 23 and 24. Sell level i takes 25+2i and 26+2i, ending at 33 and 34, which is
            // why LTP follows at 35.
            for (int i = 0; i < 5; i++) {
                m_nBuyQty[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[15 + (2 * i)],
                        objCMessageHeader.m_nBaseValue);
                m_nBuyPrice[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[16 + (2 * i)],
                        objCMessageHeader.m_nBaseValue);

            }
            for (int i = 0; i < 5; i++) {
                m_nSellQty[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[25 + (2 * i)],
                        objCMessageHeader.m_nBaseValue);
                m_nSellPrice[i] = (int) Utilities.processDataType(objCDIS,
                        objCMessageHeader.m_nFieldDescription[26 + (2 * i)],
                        objCMessageHeader.m_nBaseValue);
            }

            m_nLTP = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[35],
                    objCMessageHeader.m_nBaseValue);
            m_nLTQ = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[36],
                    objCMessageHeader.m_nBaseValue);
            if (objCMessageHeader.m_nFieldDescription[37] != 0) {//30
                objCDIS.read(m_btLTT, 0, 30);
            }
            m_nATP = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[38],
                    objCMessageHeader.m_nBaseValue);
            m_nTTQ = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[39],
                    objCMessageHeader.m_nBaseValue);
            m_nReserved4 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[40],
                    objCMessageHeader.m_nBaseValue);
            m_nOpenPrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[41],
                    objCMessageHeader.m_nBaseValue);
            m_nHighPrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[42],
                    objCMessageHeader.m_nBaseValue);
            m_nLowPrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[43],
                    objCMessageHeader.m_nBaseValue);
            m_nClosePrice = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[44],
                    objCMessageHeader.m_nBaseValue);
            m_lValue = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[45],
                    objCMessageHeader.m_nBaseValue);
            // Only a nonzero value is rescaled. Utilities.ConvertToDecimal turns it into a string,
            // which is parsed as a double and cast to long; the cast drops any fraction toward
            // zero, so 12.75 becomes 12. A string that does not parse throws, and the method
            // returns -1. No other entry point rescales m_lValue.
            if (m_lValue != 0)
                m_lValue = (long) Double.parseDouble(Utilities.ConvertToDecimal(m_lValue, 5, 34));

            if (objCMessageHeader.m_nFieldDescription[46] != 0) {
                objCDIS.read(m_btPQU, 0, 20);
            }
            m_lQL = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[47],
                    objCMessageHeader.m_nBaseValue);
            m_nPCP = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[48],
                    objCMessageHeader.m_nBaseValue);
            m_lTBQ = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[49],
                    objCMessageHeader.m_nBaseValue);
            m_lTSQ = Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[50],
                    objCMessageHeader.m_nBaseValue);
            m_nNumberOfTrades = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[51],
                    objCMessageHeader.m_nBaseValue);
            m_nReserved5 = (int) Utilities.processDataType(objCDIS,
                    objCMessageHeader.m_nFieldDescription[52],
                    objCMessageHeader.m_nBaseValue);
            if (objCMessageHeader.m_nFieldDescription[53] != 0) {//10
                objCDIS.read(m_btInstrumentName, 0, 10);
            }
            if (objCMessageHeader.m_nFieldDescription[54] != 0) {//10
                objCDIS.read(m_btReserved6, 0, 10);
            }
            m_strKeyOfData = createkey(m_nFTCode, m_nMarketType,
                    Utilities.RemoveNull(m_btSeries), objCMessageHeader.m_nSegmentId).toString();


            setData(objCMessageHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds the data key only for segment 34, as FT code, market type and series, each followed
     * by a colon. For example, FT code 1234, market type 1 and series FT give 1234:1:FT:. Any
     * other segment yields an empty buffer, so all of its instruments share the empty key.
     */
    private StringBuffer createkey(int nFTCode, int nMarketType,
                                   String strSeries, int nSegmentId) {
        StringBuffer objStringBuffer = new StringBuffer();
        if (nSegmentId == 34) {

            objStringBuffer.append(nFTCode);
            objStringBuffer.append(":");
            objStringBuffer.append(nMarketType);
            objStringBuffer.append(":");
            objStringBuffer.append(strSeries);
            objStringBuffer.append(":");


        }
        return objStringBuffer;
    }

    /**
     * Exceptions are swallowed here so that a failure on the screen side never turns a parsed
     * packet into a -1 return. An exception does not skip checkAlerts, even one from a null
     * MarketWatchCallingActivity in case 5.
     */
    private void setData(CMsgHeader h) {
        try {
            // Routes by the page now showing. For pages other than 5, 27, 24 and 34 nothing
            // happens here and only the alert check below runs.
            switch (AppConstants.iCurrentPage) {
                case 5:
                    // On the watch page the caller string picks one of three screens. Each gets
                    // only depth slot 0, plus close, PCP, open, high, low and the header
                    // timestamp.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        // The (short)(int) cast keeps only the low 16 bits of the locator, so a
                        // value above 32767 arrives negative.
                        MVMConstants.buySellActivity.setScripData(h.m_nSegmentId, m_strKeyOfData,
                                m_nBuyQty[0], m_nBuyPrice[0],
                                m_nSellQty[0], m_nSellPrice[0], m_nClosePrice,
                                m_nPCP, h.m_nMsgTimeStamp,
                                (short) (int) m_lDecimalLocator,
                                m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(h.m_nSegmentId, m_strKeyOfData, m_nBuyQty[0], m_nBuyPrice[0],
                                m_nSellQty[0], m_nSellPrice[0], m_nClosePrice,
                                m_nPCP, h.m_nMsgTimeStamp,
                                (short) (int) m_lDecimalLocator,
                                m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    } else {
                        MVMConstants.marketwatch.setScripData(h.m_nSegmentId, m_strKeyOfData,
                                m_nBuyQty[0], m_nBuyPrice[0],
                                m_nSellQty[0], m_nSellPrice[0], m_nClosePrice,
                                m_nPCP, h.m_nMsgTimeStamp,
                                (short) (int) m_lDecimalLocator,
                                m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    }
                    break;
                case 27:
                    // The parity screen receives only the key, the close price and the timestamp.
                    MVMConstants.parityWatch.setData(m_strKeyOfData, m_nClosePrice, h.m_nMsgTimeStamp);
                    break;
                case 24:

                    // Four strings per level in the order buy qty, buy price, sell qty, sell
                    // price, so level 1 fills indexes 4 to 7 and five levels fill all 20. The loop
                    // runs over the whole array length. With fewer than five slots the tail stays
                    // null. With more than five, index 20 throws before the depth screen is
                    // updated, and the catch below absorbs it.
                    String[] arrTBSQ = new String[20];
                    for (int i = 0; i < m_nBuyPrice.length; i++) {
                        arrTBSQ[((i * 4))] = Utilities.ToString(m_nBuyQty[i]);
                        // Prices are formatted with the market-data division factor and the
                        // segment; quantities use plain Utilities.ToString.
                        arrTBSQ[((i * 4) + 1)] = Utilities.ConvertToDecimal(m_nBuyPrice[i], AppConstants.objTagDataMD.iDivisionFactor, h.m_nSegmentId);
                        arrTBSQ[((i * 4) + 2)] = Utilities.ToString(m_nSellQty[i]);
                        arrTBSQ[((i * 4) + 3)] = Utilities.ConvertToDecimal(m_nSellPrice[i], AppConstants.objTagDataMD.iDivisionFactor, h.m_nSegmentId);
                    }

                    // TBQ, TSQ and ATP are narrowed to int here; longs beyond the int range wrap.
                    // The value goes as a long.
                    MVMConstants.marketdepth.setData(h.m_nSegmentId, m_strKeyOfData, arrTBSQ, (int) m_nClosePrice,
                            m_nTTQ, m_nOpenPrice, m_nHighPrice, m_nLowPrice, m_nPCP, (int) m_lTBQ, (int) m_lTSQ,
                            h.m_nMsgTimeStamp, (int) m_lDecimalLocator, (int) m_nATP, m_lValue);
                    // Open interest is sent as 0 on every packet of this feed.
                    MVMConstants.marketdepth.setOpenInt(h.m_nSegmentId, m_strKeyOfData, 0);

                    break;
                case 34:
                    // m_nTTQ fills two argument slots, and the formatted time comes from the same
                    // header timestamp that is passed first.
                    MVMConstants.interactivechart.updateLiveChart(h.m_nMsgTimeStamp, m_nClosePrice, m_nOpenPrice, m_nHighPrice,
                            m_nLowPrice, m_nPCP, m_nTTQ, m_nTTQ, Utilities.GetFormattedTime(h.m_nMsgTimeStamp),
                            (int) m_lDecimalLocator, m_strKeyOfData, h.m_nSegmentId);
                    break;
            }
        } catch (Exception ignored) {
        }
        try {
            // Runs whatever the current page is, even if the switch threw.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClosePrice, h.m_nMsgTimeStamp);
        } catch (Exception ignored) {
        }

    }

    private int m_nFTCode;
    private int m_nUniqueIdentifier;
    private short m_nMarketType;
    private byte[] m_btSymbol;
    private byte[] m_btSeries;
    private short m_nIndicativeFlag;
    /**
     * The reserved fields are stored, but setData forwards none of them; decoding them moves the
     * stream on to the following field.
     */
    private int m_nReserved1;
    private int m_nReserved2;
    private byte[] m_btReserved3;
    /**
     * Holds the raw 8-byte value after the fixed layouts and the result of
     * Utilities.getDecimalLocator after the header-described ones. setData narrows it to short or
     * int depending on the screen.
     */
    private long m_lDecimalLocator;
    /**
     * Depth arrays, one slot per level, sized by the constructor. Slot 0 is the only level read by
     * every screen except market depth.
     */
    private int[] m_nBuyQty;
    private int[] m_nBuyPrice;
    private int[] m_nSellQty;
    private int[] m_nSellPrice;
    private int m_nLTP;
    private int m_nLTQ;
    private byte[] m_btLTT;
    private int m_nATP;
    private int m_nTTQ;
    private int m_nReserved4;
    private int m_nOpenPrice;
    private int m_nHighPrice;
    private int m_nLowPrice;
    private int m_nClosePrice;
    /**
     * Holds the plain decoded value, except after UpdateLLFBestFive, where a nonzero value has
     * been rescaled through ConvertToDecimal and truncated.
     */
    private long m_lValue;
    private byte[] m_btPQU;
    private long m_lQL;
    private int m_nPCP;
    /**
     * m_lTBQ, m_lTSQ and m_nNumberOfTrades are assigned only by the two best-five methods.
     */
    private long m_lTBQ;
    private long m_lTSQ;
    private int m_nNumberOfTrades;
    private int m_nReserved5;
    private byte[] m_btInstrumentName;
    private byte[] m_btReserved6;
    /**
     * Screen and alert lookup key from createkey. It is empty before the first successful decode
     * and for segments other than 34.
     */
    private String m_strKeyOfData;
}
