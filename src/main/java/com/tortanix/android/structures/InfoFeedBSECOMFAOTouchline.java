/*
 * Decodes exchange feed records for one instrument from a DataInputStream into these fields, then
 * forwards them to whichever screen is open. Two parsers follow per-field descriptors from the
 * message header through Utilities.processDataType. Two read a fixed big-endian layout, and one
 * reads only open interest. Each quote parser ends the same way: it rebuilds the colon-joined key
 * with createKey and calls setData, which routes on AppConstants.iCurrentPage and then runs the
 * alert check. Fields persist between calls on the same object, so a parser that does not read a
 * field leaves the earlier message's value in place, including the instrument, symbol, option
 * type, expiry and strike used in the key.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedBSECOMFAOTouchline {

    /**
     * Sized one past the 12 bytes the descriptor-driven parsers read into it.
     */
    private byte m_btScripId[] = new byte[13];          // scrip short name
    /**
     * Only 2 of its 3 bytes are filled, and only when descriptor 7 is non-zero.
     */
    private byte m_btGroupName[] = new byte[3];         // group name
    /**
     * First component of the key; comes from descriptor 5 or from the first or second int of the
     * fixed layouts.
     */
    private int m_nFTCode = 0;
    private int m_nScripCode = 0;                       // scrip code							4 bytes
    private int m_nOpenRate = 0;                        // open price rate						4 bytes
    private int m_nHighRate = 0;                        // high price rate						4 bytes
    private int m_nLowRate = 0;                         // low price rate						4 bytes
    private int m_nCloseRate = 0;                       // close price rate						4 bytes
    private int m_nNoOfTrades = 0;                      // no of trades							4 bytes
    private int m_nTradedVolume = 0;                    // total traded quantity				4 bytes
    private int m_nTradedValue = 0;                     // total traded value					4 bytes
    private int m_nLastTradeQty = 0;                    // last traded quantity					4 bytes
    private int m_nLastTradeRate = 0;                   // last traded price					4 bytes
    private int m_nTotalBuyQty = 0;                     // total buy quantity					4 bytes
    private int m_nTotalSellQty = 0;                    // total sell quantity					4 bytes
    /**
     * The descriptor-driven parsers fill one byte and the fixed layouts two; only element 0 is
     * passed on, to the market depth screen.
     */
    private byte m_btTradeValueFlag[] = new byte[2];    // traded value flag
    /**
     * One byte is read by the descriptor-driven parsers and two by the fixed layouts; setData does
     * not forward it.
     */
    private byte m_btTrend[] = new byte[2];             // trend
    private int m_nLowerCircuitLimit = 0;               // lower circuit limit					4 bytes
    private int m_nUpperCircuitLimit = 0;               // upper circuit limit					4 bytes
    private int m_nWeightedAverage = 0;                 // weighted average						4 bytes
    /**
     * Depth levels: the constructor sizes the array, level 0 feeds the market watch screens, and
     * market depth reads every level.
     */
    private InfoFeedBestBuySell m_objBestBuySell[];
    private int m_nPreviousCloseRate;
    /**
     * Colon-joined identity built by createKey; it stays empty until the first successful quote
     * parse, and setOpenInterest and the alert check use it as it stands.
     */
    private String m_strKeyOfData;
    /**
     * Fixed at 2 by the constructor and passed to the screens with the raw prices; market depth
     * rates are formatted with a different factor taken from AppConstants.
     */
    private int m_nDivisionFactor;

    //variables added additionally for bse com
    private int m_nAssetToken;
    /**
     * Filled only by the fixed-layout parsers and the open-interest parser; each array is one byte
     * longer than its length constant.
     */
    private byte m_btInstrument[];
    private byte m_btSymbol[];
    private byte m_btOptionType[];
    private int m_nExpiryDate;
    private int m_nStrikePrice;
    private int m_nOpenInterest;
    /**
     * Stored by UpdateTouchline only; nothing in this class forwards it.
     */
    private int m_nMarketType;

    // length Constants
    static final int INFOFEED_BSECOM_SYMBOL_LEN = 12;
    static final int INFOFEED_BSECOM_OPTION_LEN = 2;
    static final int INFOFEED_BSECOM_PRECISION_LEN = 1;
    static final int INFOFEED_BSECOM_INSTRUMENT_TYPE_LEN = 6;
    static final int INFOFEED_BSECOM_LTP_TIMESTAMP = 12;
    /**
     * Number of depth levels the best-five parsers walk and the market depth grid holds (5 levels
     * × 4 columns = 20 strings).
     */
    static final int INFOFEED_BSECOM_MAX_BESTBUYSELL = 5;
    static final int INFOFEED_BSECOM_FILLER_LEN = 4;

    /**
     * Allocates nMaxBestBuySell depth entries up front. The best-five parsers index entries 0–4
     * and the touchline parsers entry 0, so fewer than five entries makes the best-five parsers
     * return -1 through their catch. The depth grid in setData has room for exactly five entries.
     */
    public InfoFeedBSECOMFAOTouchline(int nMaxBestBuySell) {
        m_objBestBuySell = new InfoFeedBestBuySell[nMaxBestBuySell];
        for (int i = 0; i < nMaxBestBuySell; i++) {
            m_objBestBuySell[i] = new InfoFeedBestBuySell();
        }
        m_nPreviousCloseRate = 0;
        m_strKeyOfData = "";
        m_nDivisionFactor = 2;

        m_nAssetToken = 0;
        m_btInstrument = new byte[INFOFEED_BSECOM_INSTRUMENT_TYPE_LEN + 1];
        m_btSymbol = new byte[INFOFEED_BSECOM_SYMBOL_LEN + 1];
        m_btOptionType = new byte[INFOFEED_BSECOM_OPTION_LEN + 1];
        m_nExpiryDate = 0;
        m_nStrikePrice = 0;
        m_nOpenInterest = 0;
        m_nMarketType = 0;
    }

    /**
     * Parses a best-five message whose field encodings come from objMsgHeader.m_nFieldDescription,
     * consuming descriptors 5 to 45 in order. Returns 0 on success, or -1 if any read throws or a
     * depth level fails. Instrument, symbol, option type, expiry and strike are not in this
     * message, so the key keeps their previous values.
     */
    public short UpdateLLFBestFive(CMsgHeader objMsgHeader, DataInputStream s_dataInputStream) {

        try {
            // Each processDataType call consumes whatever its descriptor specifies, so the call
            // order must match the descriptor order exactly.
            m_nFTCode = (int)Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
            // String fields are present only when their descriptor is non-zero; a zero descriptor
            // means no bytes are consumed.
            if (objMsgHeader.m_nFieldDescription[6] != 0) {
                s_dataInputStream.read(m_btScripId, 0, INFOFEED_BSECOM_SYMBOL_LEN);
            }
            if (objMsgHeader.m_nFieldDescription[7] != 0) {
                s_dataInputStream.read(m_btGroupName, 0, 2);
            }

            m_nScripCode = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[8], objMsgHeader.m_nBaseValue);
            m_nOpenRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
            m_nHighRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
            m_nLowRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
            m_nCloseRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[12], objMsgHeader.m_nBaseValue);
            m_nNoOfTrades = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[13], objMsgHeader.m_nBaseValue);
            m_nTradedVolume = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[14], objMsgHeader.m_nBaseValue);
            m_nTradedValue = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[15], objMsgHeader.m_nBaseValue);
            m_nLastTradeQty = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[16], objMsgHeader.m_nBaseValue);
            m_nLastTradeRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[17], objMsgHeader.m_nBaseValue);
            m_nTotalBuyQty = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[18], objMsgHeader.m_nBaseValue);
            m_nTotalSellQty = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[19], objMsgHeader.m_nBaseValue);
            // The flag gets one byte here, and its second element keeps whatever an earlier
            // message left.
            if (objMsgHeader.m_nFieldDescription[20] != 0) {
                s_dataInputStream.read(m_btTradeValueFlag, 0, INFOFEED_BSECOM_PRECISION_LEN);
            }
            if (objMsgHeader.m_nFieldDescription[21] != 0) {
                s_dataInputStream.read(m_btTrend, 0, 1);
            }
            m_nLowerCircuitLimit = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[22], objMsgHeader.m_nBaseValue);
            m_nUpperCircuitLimit = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[23], objMsgHeader.m_nBaseValue);
            m_nWeightedAverage = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[24], objMsgHeader.m_nBaseValue);
            // Levels start at descriptor 25 and previous close follows at 45, so the five levels
            // span 25–44 at four descriptors each (25 + 5 × 4 = 45).
            for (int i = 0; i < INFOFEED_BSECOM_MAX_BESTBUYSELL; i++) {
                // A level returning -1 aborts before the key is rebuilt or any screen is updated;
                // fields read up to this point are already overwritten.
                if (-1 == m_objBestBuySell[i].Update(s_dataInputStream, objMsgHeader, i, 25)) {
                    return -1;
                }
            }
            m_nPreviousCloseRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[45], objMsgHeader.m_nBaseValue);

            // Rebuilt from the current fields after every quote parse; the byte fields pass
            // through Utilities.RemoveNull first.
            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btInstrument), m_nExpiryDate, m_nStrikePrice,
                    Utilities.RemoveNull(m_btOptionType), m_nScripCode, Utilities.RemoveNull(m_btSymbol)).toString();
            // Screen failures inside setData are swallowed, so this method still returns 0.
            setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Touchline form of the descriptor-driven parse: the prefix matches UpdateLLFBestFive through
     * descriptor 17. Flag and trend then sit at 18 and 19, weighted average at 20, one depth level
     * from 21, and previous close at 25. Total buy and sell quantity and the circuit limits are
     * not read, so they keep earlier values.
     */
    public short UpdateLLFTouchline(CMsgHeader objMsgHeader, DataInputStream s_dataInputStream) {
        try {
            m_nFTCode = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
            if (objMsgHeader.m_nFieldDescription[6] != 0) {
                s_dataInputStream.read(m_btScripId, 0, INFOFEED_BSECOM_SYMBOL_LEN);
            }
            if (objMsgHeader.m_nFieldDescription[7] != 0) {
                s_dataInputStream.read(m_btGroupName, 0, 2);
            }
            m_nScripCode = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[8], objMsgHeader.m_nBaseValue);
            m_nOpenRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
            m_nHighRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
            m_nLowRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
            m_nCloseRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[12], objMsgHeader.m_nBaseValue);
            m_nNoOfTrades = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[13], objMsgHeader.m_nBaseValue);
            m_nTradedVolume = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[14], objMsgHeader.m_nBaseValue);
            m_nTradedValue = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[15], objMsgHeader.m_nBaseValue);
            m_nLastTradeQty = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[16], objMsgHeader.m_nBaseValue);
            m_nLastTradeRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[17], objMsgHeader.m_nBaseValue);
            if (objMsgHeader.m_nFieldDescription[18] != 0) {
                s_dataInputStream.read(m_btTradeValueFlag, 0, INFOFEED_BSECOM_PRECISION_LEN);
            }
            if (objMsgHeader.m_nFieldDescription[19] != 0) {
                s_dataInputStream.read(m_btTrend, 0, 1);
            }

            m_nWeightedAverage = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[20], objMsgHeader.m_nBaseValue);
            // Only level 0 is read; its four descriptors, 21–24, sit between weighted average and
            // previous close.
            for (int i = 0; i < 1; i++) {
                if (-1 == m_objBestBuySell[i].Update(s_dataInputStream, objMsgHeader, i, 21)) {
                    return -1;
                }
            }
            m_nPreviousCloseRate = (int) Utilities.processDataType(s_dataInputStream, objMsgHeader.m_nFieldDescription[25], objMsgHeader.m_nBaseValue);

            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btInstrument), m_nExpiryDate, m_nStrikePrice,
                    Utilities.RemoveNull(m_btOptionType), m_nScripCode, Utilities.RemoveNull(m_btSymbol)).toString();
            setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Fixed-layout touchline: every field is read by position as a big-endian value, so this
     * sequence is the wire format and one misplaced read shifts every later field. 147 bytes are
     * consumed before the single depth level: 43 bytes of identity, 44 of prices and quantities,
     * then 60 of flags, fillers, limits and skipped fields.
     */
    public short UpdateTouchline(CMsgHeader objMsgHeader, DataInputStream s_dataInputStream) {
        try {
            // FT code comes before scrip code here, the reverse of UpdateBestFive and the
            // open-interest parser.
            m_nFTCode = s_dataInputStream.readInt();
            m_nScripCode = s_dataInputStream.readInt();
            m_nAssetToken = s_dataInputStream.readInt();
            // Each read asks for the full array length, including the extra byte beyond the length
            // constant.
            s_dataInputStream.read(m_btInstrument, 0, INFOFEED_BSECOM_INSTRUMENT_TYPE_LEN + 1);
            s_dataInputStream.read(m_btSymbol, 0, INFOFEED_BSECOM_SYMBOL_LEN + 1);
            m_nExpiryDate = s_dataInputStream.readInt();
            m_nStrikePrice = s_dataInputStream.readInt();
            s_dataInputStream.read(m_btOptionType, 0, INFOFEED_BSECOM_OPTION_LEN + 1);

            m_nOpenRate = s_dataInputStream.readInt();
            m_nHighRate = s_dataInputStream.readInt();
            m_nLowRate = s_dataInputStream.readInt();
            m_nCloseRate = s_dataInputStream.readInt();
            m_nNoOfTrades = (int) s_dataInputStream.readInt();
            m_nTradedVolume = (int) s_dataInputStream.readInt();
            m_nTradedValue = (int) s_dataInputStream.readInt();
            m_nLastTradeQty = (int) s_dataInputStream.readInt();
            m_nLastTradeRate = (int) s_dataInputStream.readInt();
            m_nTotalBuyQty = (int) s_dataInputStream.readInt();
            m_nTotalSellQty = (int) s_dataInputStream.readInt();

            // Two bytes each here, against one in the descriptor-driven parsers.
            s_dataInputStream.read(m_btTradeValueFlag, 0, 1 + 1);
            s_dataInputStream.read(m_btTrend, 0, 1 + 1);

            // Read and discarded to keep the stream aligned; the same holds for each unassigned
            // read below.
            s_dataInputStream.readShort();           //m_nFillerLen1
            m_nLowerCircuitLimit = (int) s_dataInputStream.readInt();
            m_nUpperCircuitLimit = (int) s_dataInputStream.readInt();
            m_nWeightedAverage = (int) s_dataInputStream.readInt();
            // Market type occupies the slot that UpdateBestFive reads as a skipped short.
            m_nMarketType = s_dataInputStream.readShort();
            s_dataInputStream.readShort();      //m_nFillerLen2

            // Read into a local and dropped; only the bytes it consumes matter.
            byte btTriggers[] = new byte[INFOFEED_BSECOM_SYMBOL_LEN + 1];
            s_dataInputStream.read(btTriggers, 0, INFOFEED_BSECOM_SYMBOL_LEN + 1);

            byte btFillerData1[] = new byte[3];
            s_dataInputStream.read(btFillerData1, 0, 3);

            // skipped short fields
            s_dataInputStream.readShort();
            s_dataInputStream.readShort();

            m_nPreviousCloseRate = (int) s_dataInputStream.readInt();
            // skipped int fields
            s_dataInputStream.readInt();
            s_dataInputStream.readInt();
            s_dataInputStream.readInt();
            byte btFillerData2[] = new byte[1 + 1];
            s_dataInputStream.read(btFillerData2, 0, 1 + 1);          //Filler Data1Len + 1 (2 bytes)


            // Only level 0 is filled, through UpdateQtyBSECOM rather than the descriptor-driven
            // Update.
            for (int i = 0; i < 1; i++) {
                if (-1 == m_objBestBuySell[i].UpdateQtyBSECOM(s_dataInputStream)) {
                    return -1;
                }
            }

            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btInstrument), m_nExpiryDate, m_nStrikePrice,
                    Utilities.RemoveNull(m_btOptionType), m_nScripCode, Utilities.RemoveNull(m_btSymbol)).toString();
            setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Joins the seven identity parts with colons and appends a constant trailing 0. For example,
     * 7, "AB", 100, 250, "CE", 5 and "SYM" give "7:AB:100:250:CE:5:SYM:0". Empty strings still
     * keep their separators, so each part stays at a fixed position in the key.
     */
    private StringBuffer createKey(int nFTCode, String strInstrument, int nExpiryDate, int nStrikePrice, String strOptionType, int nScripCode, String strSymbol) {
        StringBuffer objSbKey = new StringBuffer();
        objSbKey.append(nFTCode);
        objSbKey.append(":");
        objSbKey.append(strInstrument);
        objSbKey.append(":");
        objSbKey.append(nExpiryDate);
        objSbKey.append(":");
        objSbKey.append(nStrikePrice);
        objSbKey.append(":");
        objSbKey.append(strOptionType);
        objSbKey.append(":");
        objSbKey.append(nScripCode);
        objSbKey.append(":");
        objSbKey.append(strSymbol);
        objSbKey.append(":");
        objSbKey.append(0);

        return objSbKey;
    }

    /**
     * Pushes the quote only to the page that is showing. Any exception here is swallowed, and the
     * alert check that follows the switch still runs.
     */
    private void setData(CMsgHeader objMsgHeader) {
        try {
            // Pages other than 5, 24 and 34 get no screen update, but the alert check below still
            // runs.
            switch (AppConstants.iCurrentPage) {
                case 5: // market watch
                    // MarketWatchCallingActivity picks the receiving screen; all three get only
                    // depth level 0 plus close, previous close and the open, high and low rates.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nCloseRate, m_nPreviousCloseRate,
                                objMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);

                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nCloseRate, m_nPreviousCloseRate,
                                objMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);

                    } else {
                        MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nCloseRate, m_nPreviousCloseRate,
                                objMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);
                    }
                    break;
                case 24: // market depth
                    // Four strings per level: buy quantity, buy rate, sell quantity and sell rate,
                    // so level 1 fills slots 4–7.
                    String[] strMarketDepthData = new String[INFOFEED_BSECOM_MAX_BESTBUYSELL * 4];

                    for (int i = 0; i < m_objBestBuySell.length; i++) {
                        strMarketDepthData[i * 4] = Utilities.ToString(m_objBestBuySell[i].m_nBuyQty);
                        // Rates are scaled with AppConstants.objTagDataMD.iDivisionFactor, while
                        // the raw prices passed to setData travel with m_nDivisionFactor.
                        strMarketDepthData[i * 4 + 1] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nBuyRate, AppConstants.objTagDataMD.iDivisionFactor, objMsgHeader.m_nSegmentId);
                        strMarketDepthData[i * 4 + 2] = Utilities.ToString(m_objBestBuySell[i].m_nSellQty);
                        strMarketDepthData[i * 4 + 3] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nSellRate, AppConstants.objTagDataMD.iDivisionFactor, objMsgHeader.m_nSegmentId);
                    }
                    // Circuit limits go through a separate setDPR call ahead of the depth data.
                    MVMConstants.marketdepth.setDPR(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_nLowerCircuitLimit, m_nUpperCircuitLimit);
                    // Only the first byte of the trade value flag is passed.
                    MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId, m_strKeyOfData, strMarketDepthData, m_nCloseRate, m_nTradedVolume, m_nOpenRate, m_nHighRate, m_nLowRate, m_nPreviousCloseRate,
                            m_nTotalBuyQty, m_nTotalSellQty, objMsgHeader.m_nMsgTimeStamp, m_nDivisionFactor, m_nWeightedAverage, m_nTradedValue, m_btTradeValueFlag[0]);
                    break;
                case 34: // interactive chart
                    // Traded volume fills two argument slots, and the time label is formatted from
                    // the same message timestamp.
                    MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp, m_nCloseRate, m_nOpenRate, m_nHighRate, m_nLowRate, m_nPreviousCloseRate,
                            m_nTradedVolume, m_nTradedVolume, "" + Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), m_nDivisionFactor, m_strKeyOfData, objMsgHeader.m_nSegmentId);
                    break;

            }
        } catch (Exception e) {
        }
        try {
            // Alerts are checked against the close rate and the message timestamp.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nCloseRate, objMsgHeader.m_nMsgTimeStamp);
        } catch (Exception e) {
        }
    }

    /**
     * Fixed-layout best-five: the byte layout matches UpdateTouchline, except that scrip code is
     * read before FT code, the market-type short is skipped, and five depth levels follow instead
     * of one. Returns 0 only after setData has run; any exception gives -1.
     */
    public short UpdateBestFive(CMsgHeader objMsgHeader, DataInputStream s_dataInputStream) {
        try {
            m_nScripCode = s_dataInputStream.readInt();
            m_nFTCode = s_dataInputStream.readInt();
            m_nAssetToken = s_dataInputStream.readInt();
            s_dataInputStream.read(m_btInstrument, 0, INFOFEED_BSECOM_INSTRUMENT_TYPE_LEN + 1);
            s_dataInputStream.read(m_btSymbol, 0, INFOFEED_BSECOM_SYMBOL_LEN + 1);
            m_nExpiryDate = s_dataInputStream.readInt();
            m_nStrikePrice = s_dataInputStream.readInt();
            s_dataInputStream.read(m_btOptionType, 0, INFOFEED_BSECOM_OPTION_LEN + 1);

            m_nOpenRate = s_dataInputStream.readInt();
            m_nHighRate = s_dataInputStream.readInt();
            m_nLowRate = s_dataInputStream.readInt();
            m_nCloseRate = s_dataInputStream.readInt();
            m_nNoOfTrades = (int) s_dataInputStream.readInt();
            m_nTradedVolume = (int) s_dataInputStream.readInt();
            m_nTradedValue = (int) s_dataInputStream.readInt();
            m_nLastTradeQty = (int) s_dataInputStream.readInt();
            m_nLastTradeRate = (int) s_dataInputStream.readInt();
            m_nTotalBuyQty = (int) s_dataInputStream.readInt();
            m_nTotalSellQty = (int) s_dataInputStream.readInt();

            s_dataInputStream.read(m_btTradeValueFlag, 0, 1 + 1);
            s_dataInputStream.read(m_btTrend, 0, 1 + 1);

            s_dataInputStream.readShort();           //m_nFillerLen1
            m_nLowerCircuitLimit = (int) s_dataInputStream.readInt();
            m_nUpperCircuitLimit = (int) s_dataInputStream.readInt();
            m_nWeightedAverage = (int) s_dataInputStream.readInt();
            // skipped short fields
            s_dataInputStream.readShort();
            s_dataInputStream.readShort();

            byte btTriggers[] = new byte[INFOFEED_BSECOM_SYMBOL_LEN + 1];
            s_dataInputStream.read(btTriggers, 0, INFOFEED_BSECOM_SYMBOL_LEN + 1);

            byte btFillerData1[] = new byte[3];
            s_dataInputStream.read(btFillerData1, 0, 3);

            // skipped short fields
            s_dataInputStream.readShort();
            s_dataInputStream.readShort();

            m_nPreviousCloseRate = (int) s_dataInputStream.readInt();
            // skipped int fields
            s_dataInputStream.readInt();
            s_dataInputStream.readInt();
            s_dataInputStream.readInt();
            byte btFillerData2[] = new byte[1 + 1];
            s_dataInputStream.read(btFillerData2, 0, 1 + 1);          //Filler Data1Len + 1 (2 bytes)


            // Five levels are read through UpdateQtyBSECOM; a -1 from any level returns before the
            // key is rebuilt.
            for (int i = 0; i < INFOFEED_BSECOM_MAX_BESTBUYSELL; i++) {
                if (-1 == m_objBestBuySell[i].UpdateQtyBSECOM(s_dataInputStream)) {
                    return -1;
                }
            }
            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btInstrument), m_nExpiryDate, m_nStrikePrice,
                    Utilities.RemoveNull(m_btOptionType), m_nScripCode, Utilities.RemoveNull(m_btSymbol)).toString();
            setData(objMsgHeader);
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Only the market depth screen receives open interest. There is no try here, so a failure
     * propagates to UpdateBSECOMFAOOpenInterest and becomes -1.
     */
    private void setOpenInterest(CMsgHeader objMsgHeader) {
        switch (AppConstants.iCurrentPage) {
            case 24: // market depth
                MVMConstants.marketdepth.setOpenInt(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_nOpenInterest);
                break;
        }
    }

    /**
     * Reads the same 43-byte identity block as UpdateBestFive, then open interest, then skips a
     * long, an int and five filler bytes (43 + 4 + 8 + 4 + 5 = 64 bytes). The identity fields are
     * overwritten, but the key is not rebuilt, so setOpenInterest sends the key from the last
     * quote parse.
     */
    public short UpdateBSECOMFAOOpenInterest(CMsgHeader objMsgHeader, DataInputStream s_dataInputStream) {
        try {
            m_nScripCode = s_dataInputStream.readInt();
            m_nFTCode = s_dataInputStream.readInt();
            m_nAssetToken = s_dataInputStream.readInt();
            s_dataInputStream.read(m_btInstrument, 0, INFOFEED_BSECOM_INSTRUMENT_TYPE_LEN + 1);
            s_dataInputStream.read(m_btSymbol, 0, INFOFEED_BSECOM_SYMBOL_LEN + 1);
            m_nExpiryDate = s_dataInputStream.readInt();
            m_nStrikePrice = s_dataInputStream.readInt();
            s_dataInputStream.read(m_btOptionType, 0, INFOFEED_BSECOM_OPTION_LEN + 1);

            m_nOpenInterest = s_dataInputStream.readInt();
            s_dataInputStream.readLong();
            s_dataInputStream.readInt();
            byte btFillerData[] = new byte[INFOFEED_BSECOM_FILLER_LEN + 1];
            s_dataInputStream.read(btFillerData, 0, INFOFEED_BSECOM_FILLER_LEN + 1);

            setOpenInterest(objMsgHeader);

            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
