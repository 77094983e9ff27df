/*
 * Decodes one fixed-layout binary touchline record for an instrument from a DataInputStream into
 * this object's fields, builds a colon-joined key from its identifying fields, and pushes the
 * values to whichever screen AppConstants.iCurrentPage names, then runs the alert check. Update
 * reads one level of best buy and sell, while UpdateNDS_OMLLF reads five levels plus session
 * totals. Both follow the same order: read every field, build the key, call setData. The instance
 * keeps its fields between calls, so a field that a given decoder does not read keeps whatever an
 * earlier call left in it. The depth arrays must be sized by the constructor to at least the
 * number of levels the chosen decoder reads.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

/**
 * Holds the latest decoded state of one touchline; each Update or UpdateNDS_OMLLF call overwrites
 * it in place rather than producing a new object.
 */
public class InfoFeedCCIL_NDSOMTouchline {
    private int m_nFTCode = 0;
    /**
     * The byte buffers are sized exactly to the lengths passed to readFully, so a width change on
     * the wire must change both the array size and the read length together.
     */
    private byte[] m_btISIN = new byte[101];
    private byte[] m_btInstruShortDescription = new byte[21];
    private byte[] m_btInstrument = new byte[5];
    private byte[] m_btSettlementIndicator = new byte[5];
    private double m_nPriceMultiplier = 0;
    private byte[] m_btBuySellIndicator = new byte[5];
    private double m_nTotalBuyQuantity = 0;
    private double m_nTotalSellQuantity = 0;
    private double m_nOpeningPrice = 0;
    private double m_nHighPrice = 0;
    private double m_nLowPrice = 0;
    private double m_nClosingPrice = 0;
    private double m_nLastTradePrice = 0;
    private double m_nLastTradeYieldRate = 0;
    private double m_nLastTradeQuantity = 0;
    private double m_nTotalTradeQuantity = 0;
    /**
     * Total trade count, traded value and the total buy and sell counts are filled only by
     * UpdateNDS_OMLLF; after Update alone they stay at zero or at the last five-level values.
     */
    private int m_nTotalTradeCount = 0;
    private double m_nTotalTradedValue = 0;
    private double m_nWeighttedAverageTradePrice = 0;
    private double m_nWeightAveraetradeYeildPrice = 0;
    private int m_nLastTradedTimeStamp = 0;
    private int m_nLastTradeDate;
    private int m_nTotalBuyCount = 0;
    private int m_nTotalsellCount = 0;
    private int m_nPriceSeqNumber;
    private byte[] m_btMBPType;

    /**
     * Depth arrays indexed by level, level 0 first; setData reads index 0 on page 5 and every
     * index on page 24.
     */
    private double[] m_nBuyQuantity;
    private double[] m_nBuyPrice;// MVM_DOUBLE
    private double[] m_nBuyYieldRate;// MVM_DOUBLE
    /**
     * Each level read overwrites this count, so it ends up holding the count of the last level
     * read (level 0 in Update, level 4 in UpdateNDS_OMLLF); the same applies to m_nSellCount.
     */
    private int m_nBuyCount;// MVM_LONG
    private double[] m_nSellQuantity;
    private double[] m_nSellPrice;// MVM_DOUBLE
    private double[] m_nSellYieldRate;// MVM_DOUBLE
    private int m_nSellCount;// MVM_LONG
    private InfoFeedBestBuySell[] m_objBestBuySell;
    private byte[] m_btMarketType;
    private byte[] m_btBookIndicator;
    private byte[] m_btMarketWatchType;
    private byte[] m_btInstrumentIssueFlag;
    private int m_nTradeSeqNumber;
    private double m_nPreviousClosePrice;
    private double m_nPreviousCloseYeildRate;
    private int m_nDivisionFactor;
    private int m_nConversionMultiplier;
    private int m_nTotalTradePrice;
    private int m_nTotalTradeyieldRate;
    private int m_nSettlementDate;
    private byte[] m_btTradeType;
    private byte[] m_btSource;
    /**
     * Only the first byte is used, by setData, to pick price arrays or yield-rate arrays.
     */
    private byte[] m_btSymbolType = new byte[2];
    private String m_strKeyOfData = "";

    /**
     * nRecCount sizes every depth array and must be at least 5 for UpdateNDS_OMLLF, or its level
     * loop throws and the call returns -1; the page 24 display in setData holds 20 slots, so
     * nRecCount above 5 overflows there at level 5 (slot 20).
     */
    public InfoFeedCCIL_NDSOMTouchline(int nRecCount) {
        m_nBuyQuantity = new double[nRecCount];
        m_nBuyPrice = new double[nRecCount];
        m_nBuyYieldRate = new double[nRecCount];
        m_nBuyCount = 0;
        m_nSellQuantity = new double[nRecCount];
        m_nSellPrice = new double[nRecCount];
        m_nSellYieldRate = new double[nRecCount];
        m_nSellCount = 0;
        m_objBestBuySell = new InfoFeedBestBuySell[nRecCount];
        m_btMBPType = new byte[5];
        m_btMarketType = new byte[5];
        m_btBookIndicator = new byte[5];
        m_btMarketWatchType = new byte[5];
        m_btInstrumentIssueFlag = new byte[5];
        m_nTradeSeqNumber = 0;
        m_nPreviousClosePrice = 0;
        m_nPreviousCloseYeildRate = 0;
    }

    /**
     * Reads the one-level layout, which consumes exactly 340 bytes: 149 header bytes, 28 per side
     * for one level, then 163 bytes of MBP type, sequence number, prices, flags and symbol type.
     * Returns 0 on success and -1 on any exception, such as EOFException on a short stream; fields
     * read before the failure keep their new values, and the key and screens are not refreshed.
     */
    public short Update(CMsgHeader objMsgHeader, DataInputStream inputstream) {
        try {
            int nLoopCount = 0; // For Loop variable

            m_nFTCode = inputstream.readInt();
            inputstream.readFully(m_btISIN, 0, 101);
            inputstream.readFully(m_btInstruShortDescription, 0, 21);
            inputstream.readFully(m_btInstrument, 0, 5);
            inputstream.readFully(m_btSettlementIndicator, 0, 5);
            m_nPriceMultiplier = inputstream.readDouble();
            inputstream.readFully(m_btBuySellIndicator, 0, 5);


            // Runs once; each level is read as an int count followed by price, yield rate and
            // quantity doubles, and the read order must match the wire order exactly.
            for (nLoopCount = 0; nLoopCount < 1; nLoopCount++) {
                m_nBuyCount = inputstream.readInt();
                m_nBuyPrice[nLoopCount] = inputstream.readDouble();
                m_nBuyYieldRate[nLoopCount] = inputstream.readDouble();
                m_nBuyQuantity[nLoopCount] = inputstream.readDouble();
            }

            for (nLoopCount = 0; nLoopCount < 1; nLoopCount++) {
                m_nSellCount = inputstream.readInt();
                m_nSellPrice[nLoopCount] = inputstream.readDouble();
                m_nSellYieldRate[nLoopCount] = inputstream.readDouble();
                m_nSellQuantity[nLoopCount] = inputstream.readDouble();
            }

            inputstream.readFully(m_btMBPType, 0, 5);
            m_nPriceSeqNumber = inputstream.readInt();
            // Unlike UpdateNDS_OMLLF, this layout has no total buy and sell quantity before the
            // opening price, and no trade count or traded value after the total trade quantity.
            m_nOpeningPrice = inputstream.readDouble();
            m_nHighPrice = inputstream.readDouble();
            m_nLowPrice = inputstream.readDouble();
            m_nClosingPrice = inputstream.readDouble();
            m_nLastTradePrice = inputstream.readDouble();
            m_nLastTradeYieldRate = inputstream.readDouble();
            m_nLastTradeQuantity = inputstream.readDouble();
            m_nTotalTradeQuantity = inputstream.readDouble();
            m_nWeighttedAverageTradePrice = inputstream.readDouble();
            m_nWeightAveraetradeYeildPrice = inputstream.readDouble();
            m_nLastTradedTimeStamp = inputstream.readInt();
            inputstream.readFully(m_btMarketType, 0, 5);
            inputstream.readFully(m_btBookIndicator, 0, 5);
            inputstream.readFully(m_btMarketWatchType, 0, 5);
            inputstream.readFully(m_btInstrumentIssueFlag, 0, 5);
            m_nTradeSeqNumber = inputstream.readInt();
            m_nPreviousClosePrice = inputstream.readDouble();
            m_nPreviousCloseYeildRate = inputstream.readDouble();

            inputstream.readFully(m_btSymbolType, 0, 2);

            // Built only after every read succeeds; RemoveNull turns each fixed-width buffer into
            // a String before joining.
            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btISIN), Utilities.RemoveNull(m_btInstrument), Utilities.RemoveNull(m_btSettlementIndicator), Utilities.RemoveNull(m_btInstruShortDescription),
                    Utilities.RemoveNull(m_btMarketType), Utilities.RemoveNull(m_btBookIndicator), Utilities.RemoveNull(m_btSymbolType)).toString();

            // Must follow key creation, because setData and the alert check both use
            // m_strKeyOfData.
            setData(objMsgHeader);

        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Same header and trailer as Update, but with five depth levels per side and extra totals. The
     * record is 600 bytes: 149 header, 280 for ten levels of 28, then 171 bytes of the remaining
     * fields. It returns 0 or -1 under the same rules as Update.
     */
    public short UpdateNDS_OMLLF(CMsgHeader objMsgHeader, DataInputStream inputstream) {
        try {
            int nLoopCount = 0; // For Loop variable

            m_nFTCode = inputstream.readInt();
            inputstream.readFully(m_btISIN, 0, 101);
            inputstream.readFully(m_btInstruShortDescription, 0, 21);
            inputstream.readFully(m_btInstrument, 0, 5);
            inputstream.readFully(m_btSettlementIndicator, 0, 5);
            m_nPriceMultiplier =inputstream.readDouble();
            inputstream.readFully(m_btBuySellIndicator, 0, 5);

            // Needs arrays of at least 5; with nRecCount 1 the second pass throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into -1.
            for (nLoopCount = 0; nLoopCount < 5; nLoopCount++) {
                m_nBuyCount = inputstream.readInt();
                m_nBuyPrice[nLoopCount] = inputstream.readDouble();
                m_nBuyYieldRate[nLoopCount] = inputstream.readDouble();
                m_nBuyQuantity[nLoopCount] = inputstream.readDouble();
            }

            for (nLoopCount = 0; nLoopCount < 5; nLoopCount++) {
                m_nSellCount = inputstream.readInt();
                m_nSellPrice[nLoopCount] = inputstream.readDouble();
                m_nSellYieldRate[nLoopCount] = inputstream.readDouble();
                m_nSellQuantity[nLoopCount] = inputstream.readDouble();
            }

            inputstream.readFully(m_btMBPType, 0, 5);
            m_nPriceSeqNumber = inputstream.readInt();

            // These two totals sit between the price sequence number and the opening price only in
            // this layout.
            m_nTotalBuyQuantity = inputstream.readDouble();
            m_nTotalSellQuantity = inputstream.readDouble();
            m_nOpeningPrice = inputstream.readDouble();
            m_nHighPrice = inputstream.readDouble();
            m_nLowPrice = inputstream.readDouble();
            m_nClosingPrice = inputstream.readDouble();
            m_nLastTradePrice = inputstream.readDouble();
            m_nLastTradeYieldRate =inputstream.readDouble();
            m_nLastTradeQuantity = inputstream.readDouble();
            m_nTotalTradeQuantity = inputstream.readDouble();

            // The trade count and traded value follow the total trade quantity here; reading them
            // out of order would shift every later field.
            m_nTotalTradeCount = inputstream.readInt();
            m_nTotalTradedValue = inputstream.readDouble();

            m_nWeighttedAverageTradePrice = inputstream.readDouble();
            m_nWeightAveraetradeYeildPrice = inputstream.readDouble();
            m_nLastTradedTimeStamp = inputstream.readInt();
            // The total buy and sell counts follow the timestamp and come before the four 5-byte
            // flag buffers.
            m_nTotalBuyCount = inputstream.readInt();
            m_nTotalsellCount = inputstream.readInt();
            inputstream.readFully(m_btMarketType, 0, 5);
            inputstream.readFully(m_btBookIndicator, 0, 5);
            inputstream.readFully(m_btMarketWatchType, 0, 5);
            inputstream.readFully(m_btInstrumentIssueFlag, 0, 5);
            m_nTradeSeqNumber = inputstream.readInt();
            m_nPreviousClosePrice =inputstream.readDouble();
            m_nPreviousCloseYeildRate =inputstream.readDouble();
            inputstream.readFully(m_btSymbolType, 0, 2);

            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btISIN), Utilities.RemoveNull(m_btInstrument), Utilities.RemoveNull(m_btSettlementIndicator), Utilities.RemoveNull(m_btInstruShortDescription),
                    Utilities.RemoveNull(m_btMarketType), Utilities.RemoveNull(m_btBookIndicator), Utilities.RemoveNull(m_btSymbolType)).toString();

            setData(objMsgHeader);

        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Joins the eight fields with ":" and ends with a trailing colon, so code 12 with fields A
     * through G gives "12:A:B:C:D:E:F:G:". An empty field leaves two adjacent colons, keeping
     * every field in its position.
     */
    private StringBuffer createKey(int nFTCode, String strISIN, String strInstrument, String strSettlementIndicator, String strInstruShortDescription, String strMarketType, String strBookIndicator, String strSymbol) {
        StringBuffer strbufKey = new StringBuffer();
        strbufKey.append(nFTCode).append(":").append(strISIN).append(":").append(strInstrument).append(":")
                .append(strSettlementIndicator).append(":").append(strInstruShortDescription).append(":")
                .append(strMarketType).append(":").append(strBookIndicator).append(":").append(strSymbol).append(":");

        return strbufKey;
    }

    /**
     * Sends the decoded values to the screen for the current page. Exceptions are caught and
     * printed, so a failing screen update never changes the 0 returned by the decoders. Doubles
     * are cast to int, which truncates toward zero: 99.75 becomes 99.
     */
    private void setData(CMsgHeader objMsgHeader) {
        try {

            // The byte is signed, so a first byte of 80 gives "80XX" and a negative byte gives a
            // string starting with "-"; only exactly 80 selects the price arrays below.
            String strSymbolType=(int)m_btSymbolType[0]+"XX";

            // Route the update to the screen currently shown
            switch (AppConstants.iCurrentPage) {
                case 5: {
                    // Only the "Sell" caller is routed differently; "BuySell" and any other value
                    // both go to buySellActivity for symbol type 80 and to marketwatch otherwise.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        if (strSymbolType.equals("80XX")){

                            MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, (int) m_nBuyPrice[0], 0, (int) m_nSellPrice[0], (int) m_nClosingPrice, (int) m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, 0, (int)m_nOpeningPrice,(int)m_nHighPrice,(int)m_nLowPrice);
                        }else{
                            // The yield branch fills the buy and sell slots with the level-0 yield
                            // rates but still passes the closing and previous close prices.
                            MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, (int) m_nBuyYieldRate[0], 0, (int) m_nSellYieldRate[0], (int) m_nClosingPrice, (int) m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, 0, (int)m_nOpeningPrice,(int)m_nHighPrice,(int)m_nLowPrice);
                        }
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {

                        if (strSymbolType.equals("80XX")){
                            MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, (int) m_nBuyPrice[0], 0, (int) m_nSellPrice[0], (int) m_nClosingPrice, (int) m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, 0,  (int)m_nOpeningPrice,(int)m_nHighPrice,(int)m_nLowPrice);
                        }else{
                            MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, (int) m_nBuyYieldRate[0], 0, (int) m_nSellYieldRate[0], (int) m_nClosingPrice, (int) m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, 0,  (int)m_nOpeningPrice,(int)m_nHighPrice,(int)m_nLowPrice);
                        }
                    } else {
                        if (strSymbolType.equals("80XX")) {
                            MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, (int) m_nBuyPrice[0], 0, (int) m_nSellPrice[0], (int) m_nClosingPrice, (int) m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, 0,  (int)m_nOpeningPrice,(int)m_nHighPrice,(int)m_nLowPrice);
                        }else {
                            MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 0, (int) m_nBuyYieldRate[0], 0, (int) m_nSellYieldRate[0], (int) m_nClosingPrice, (int) m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, 0,  (int)m_nOpeningPrice,(int)m_nHighPrice,(int)m_nLowPrice);
                        }
                    }

                    break;
                }
                case 24: {

                    // Five levels of four cells each: buy quantity, buy price or yield, sell
                    // quantity, sell price or yield. Level i fills cells 4i to 4i+3, so level 2
                    // fills cells 8 to 11. With fewer than five levels, the higher cells stay
                    // null.
                    String strbufVal[] = new String[20];
                    if (strSymbolType.equals("80XX")){
                        for (int i = 0; i < this.m_nBuyQuantity.length; ++i) {
                            strbufVal[(i * 4)] =
                                    Utilities.ToString((int) this.m_nBuyQuantity[i]);
                            // Price values go through ConvertToDecimal with argument 4 and the
                            // segment id, while quantities are only truncated and converted to
                            // text.
                            strbufVal[((i * 4) + 1)] = Utilities.ConvertToDecimal((int) this.m_nBuyPrice[i], 4, objMsgHeader.m_nSegmentId);
                            strbufVal[((i * 4) + 2)] =
                                    Utilities.ToString((int) this.m_nSellQuantity[i]);
                            strbufVal[((i * 4) + 3)] = Utilities.ConvertToDecimal((int) this.m_nSellPrice[i], 4, objMsgHeader.m_nSegmentId);
                        }

                        // Total trade quantity is multiplied by 10000 before truncation, so 1.5 is
                        // sent as 15000 and fractions beyond four places are dropped.
                        MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId, m_strKeyOfData, strbufVal,
                                (int) this.m_nClosingPrice, (int) (this.m_nTotalTradeQuantity * 10000),
                                (int) this.m_nOpeningPrice, (int) this.m_nHighPrice, (int) this.m_nLowPrice,
                                (int) this.m_nPreviousClosePrice, (int) this.m_nTotalBuyQuantity,
                                (int) this.m_nTotalSellQuantity,objMsgHeader.m_nMsgTimeStamp, 0, 0, 0);
                    }else{
                        for (int i = 0; i < this.m_nBuyQuantity.length; ++i) {
                            strbufVal[(i * 4)] =
                                    Utilities.ToString((int) this.m_nBuyQuantity[i]);
                            strbufVal[((i * 4) + 1)] = Utilities.ConvertToDecimal((int) this.m_nBuyYieldRate[i], 4, objMsgHeader.m_nSegmentId);
                            strbufVal[((i * 4) + 2)] =
                                    Utilities.ToString((int) this.m_nSellQuantity[i]);
                            strbufVal[((i * 4) + 3)] = Utilities.ConvertToDecimal((int) this.m_nSellYieldRate[i], 4, objMsgHeader.m_nSegmentId);
                        }

                        // The yield branch passes the previous close yield rate where the price
                        // branch passes the previous close price.
                        MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId, m_strKeyOfData, strbufVal,
                                (int) this.m_nClosingPrice, (int) (this.m_nTotalTradeQuantity * 10000),
                                (int) this.m_nOpeningPrice, (int) this.m_nHighPrice, (int) this.m_nLowPrice,
                                (int) this.m_nPreviousCloseYeildRate, (int) this.m_nTotalBuyQuantity,
                                (int) this.m_nTotalSellQuantity,objMsgHeader.m_nMsgTimeStamp, 0, 0, 0);
                    }

                    break;
                }

                case 34: {
                    // The closing price is sent both as the first price argument and as the close,
                    // and the timestamp is sent both raw and as formatted time text.
                    MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp, (int) m_nClosingPrice, (int) m_nOpeningPrice, (int) m_nHighPrice, (int) m_nLowPrice, (int) m_nClosingPrice, (int) m_nTotalTradeQuantity, 0, "" + Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), 4, m_strKeyOfData, objMsgHeader.m_nSegmentId);
                    break;
                }
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown, so processing continues to the alert
            // check below.
            System.out.println("InfoFeedCCIL_NDSOMTouchline:setData-> " + e.toString());
        }

        try {
            // Runs for every page, in its own try. An exception while updating a screen,
            // including a null MarketWatchCallingActivity on page 5, does not skip the alert check.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, (int) m_nClosingPrice, objMsgHeader.m_nMsgTimeStamp);
        } catch (Exception e) {
            System.out.println("InfoFeedCCIL_NDSOMTouchline:setData-> " + e.toString());
        }
    }
}
