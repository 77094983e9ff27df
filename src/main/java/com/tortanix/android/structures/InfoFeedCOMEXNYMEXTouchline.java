package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

/**
 * Holds the latest touchline of one international futures scrip: COMEX (segment 5) and NYMEX
 * (segment 8) through UpdateCOMEXLLF, and SGX (45), ICE (46), CBOT (48), CME (49), Bursa
 * Malaysia (50) and DCE (57) through UpdateSGX_ICE (fixed layout) or UpdateLLF (header-described
 * layout). The callers build a new object for every message, so nothing is carried over between
 * messages. The record carries one best buy/sell level.
 */
public class InfoFeedCOMEXNYMEXTouchline {
    private int m_nFTCode;
    /**
     * Sizes match the fixed widths read by UpdateSGX_ICE (21, 21, 3). The LLF readers read one
     * byte less into each buffer, so the last byte stays zero.
     */
    private byte[] m_btSymbol;
    private byte[] m_btExchangeSymbol;
    private byte[] m_btOptionType;
    private short m_nPriceMultiplier;
    private short m_nStrikePriceMultiplier;
    private int m_nContractExpiry;
    private int m_nStrikePrice;
    private int m_nPercentNetChange;
    private int m_nNetChange;
    private int m_nLastTradedRate;
    private int m_nLastTradedVolume;
    private int m_nLastTradedTime;
    private int m_nTotalVolumeTraded;
    private int m_nOpenInterest;
    private byte[] m_btTickIndicator; // Tick Indicator 1= uptick, 0 = downtick;
    private int m_nPreviousCloseRate;
    private int m_nOpen;
    private int m_nHigh;
    private int m_nLow;
    private int m_nClose;
    private short m_nSessionIndicator;
    private InfoFeedBestBuySell m_objBestBuySell;
    private String m_strKeyOfData;


    public InfoFeedCOMEXNYMEXTouchline()
    {
        m_nFTCode               = 0;
        m_btSymbol              = new byte[21];
        m_btExchangeSymbol      = new byte[21];
        m_btOptionType          = new byte[3];
        m_nPriceMultiplier      = 0;
        m_nStrikePriceMultiplier = 0;
        m_nContractExpiry       = 0;
        m_nStrikePrice          = 0;
        m_nPercentNetChange     = 0;
        m_nNetChange            = 0;
        m_nLastTradedRate       = 0;
        m_nLastTradedVolume     = 0;
        m_nLastTradedTime       = 0;
        m_nTotalVolumeTraded    = 0;
        m_nOpenInterest         = 0;
        m_btTickIndicator       = new byte[1];
        m_nPreviousCloseRate    = 0;
        m_nOpen                 = 0;
        m_nHigh                 = 0;
        m_nLow                  = 0;
        m_nClose                = 0;
        // Stays -1 unless the message carries a session indicator (UpdateLLF never reads one).
        m_nSessionIndicator     = -1;
        m_objBestBuySell        = new InfoFeedBestBuySell();
        m_strKeyOfData          = "";
    }

    /**
     * SGX / ICE / CBOT / CME / Bursa / DCE touchline, fixed big-endian layout (used when the
     * broadcast type is not LLF). Follows the layout of InfoFeedLMETouchline.Update, with exactly
     * one best buy/sell level (InfoFeedBestBuySell.UpdateQty: qty before rate on each side).
     * The body is 128 bytes: 4 + 21 + 21 + 3 + 2 + 2 + 9x4 + 1 + 5x4 + 2 + 4x4. Returns 0 on
     * success and -1 on any exception; fields read before a failure keep their new values.
     */
    public short UpdateSGX_ICE(CMsgHeader objCMsgHeader, DataInputStream DInput)
    {
        try
        {
            // Reads must follow the exact wire order. DataInputStream decodes big-endian, so
            // shifting one read misaligns every later field.
            m_nFTCode = DInput.readInt();                                   //4
            DInput.read(m_btSymbol, 0, 21);                                 //21
            DInput.read(m_btExchangeSymbol, 0, 21);                         //21
            DInput.read(m_btOptionType, 0, 3);                              //3

            m_nPriceMultiplier = DInput.readShort();                        //2
            m_nStrikePriceMultiplier = DInput.readShort();                  //2

            m_nContractExpiry = DInput.readInt();                           //4
            m_nStrikePrice = DInput.readInt();                              //4
            m_nPercentNetChange = DInput.readInt();                         //4
            m_nNetChange = DInput.readInt();                                //4
            m_nLastTradedRate = DInput.readInt();                           //4
            m_nLastTradedVolume = DInput.readInt();                         //4

            m_nLastTradedTime = DInput.readInt();                           //4
            m_nTotalVolumeTraded = DInput.readInt();                        //4
            m_nOpenInterest = DInput.readInt();                             //4

            // Tick Indicator 1= uptick,0 = downtick;
            DInput.read(m_btTickIndicator, 0, 1);                           //1

            m_nPreviousCloseRate = DInput.readInt();                        //4
            m_nOpen = DInput.readInt();                                     //4
            m_nHigh = DInput.readInt();                                     //4
            m_nLow = DInput.readInt();                                      //4
            m_nClose = DInput.readInt();                                    //4
            // pre-market, pre-auction, open outcry, auction session, real-time post close
            m_nSessionIndicator = DInput.readShort();                       //2

            // buy qty, buy rate, sell qty, sell rate                       //16
            if (-1 == m_objBestBuySell.UpdateQty(DInput)) {
                return -1;
            }

            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btExchangeSymbol), objCMsgHeader.m_nSegmentId).toString();
            setData(objCMsgHeader);
        }
        catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * SGX / ICE / CBOT / CME / Bursa / DCE touchline, LLF layout (broadcast type 7). Follows
     * InfoFeedLMETouchline.UpdateLIFFELLF: descriptors 5 to 23 map one to one onto the fields
     * below, each decoded against m_nBaseValue, and descriptors 24 to 27 carry the one best
     * buy/sell level (qty, rate, qty, rate). Like that layout it carries no last traded rate, tick
     * indicator or session indicator. A zero string descriptor means the string is absent.
     */
    public short UpdateLLF(CMsgHeader objCMsgHeader, DataInputStream DInput)
    {
        try
        {
            m_nFTCode = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[5], objCMsgHeader.m_nBaseValue);
            if (objCMsgHeader.m_nFieldDescription[6] != 0) {
                DInput.read(m_btSymbol, 0, 20);
            }
            if (objCMsgHeader.m_nFieldDescription[7] != 0) {
                DInput.read(m_btExchangeSymbol, 0, 20);
            }
            if (objCMsgHeader.m_nFieldDescription[8] != 0) {
                DInput.read(m_btOptionType, 0, 2);
            }

            // The decoded value is truncated to its low 16 bits.
            m_nPriceMultiplier = (short) (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[9], objCMsgHeader.m_nBaseValue);
            m_nStrikePriceMultiplier = (short) (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[10], objCMsgHeader.m_nBaseValue);

            m_nContractExpiry = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[11], objCMsgHeader.m_nBaseValue);
            m_nStrikePrice = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[12], objCMsgHeader.m_nBaseValue);
            m_nPercentNetChange = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[13], objCMsgHeader.m_nBaseValue);
            m_nNetChange = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[14], objCMsgHeader.m_nBaseValue);
            m_nLastTradedVolume = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[15], objCMsgHeader.m_nBaseValue);

            m_nLastTradedTime = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[16], objCMsgHeader.m_nBaseValue);
            m_nTotalVolumeTraded = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[17], objCMsgHeader.m_nBaseValue);
            m_nOpenInterest = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[18], objCMsgHeader.m_nBaseValue);

            m_nPreviousCloseRate = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[19], objCMsgHeader.m_nBaseValue);
            m_nOpen = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[20], objCMsgHeader.m_nBaseValue);
            m_nHigh = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[21], objCMsgHeader.m_nBaseValue);
            m_nLow = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[22], objCMsgHeader.m_nBaseValue);
            m_nClose = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[23], objCMsgHeader.m_nBaseValue);

            // best buy/sell fields start at field description index 24 (level 0 only)
            if (-1 == m_objBestBuySell.UpdateQty(DInput, objCMsgHeader, 0, 24)) {
                return -1;
            }

            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btExchangeSymbol), objCMsgHeader.m_nSegmentId).toString();
            setData(objCMsgHeader);
        }
        catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * COMEX (segment 5, msg code 2003) and NYMEX (segment 8, msg code 806) touchline, LLF layout.
     * The callers do not check the broadcast type here, so a message with a fixed 34-byte header
     * has no field descriptions and ends in the catch with -1.
     * Follows the field order of the fixed record read by UpdateSGX_ICE (that is,
     * InfoFeedLMETouchline.Update) encoded the LLF way of InfoFeedLMETouchline.UpdateLIFFELLF:
     * unlike UpdateLLF it keeps the last traded rate (descriptor 15), the tick indicator
     * (descriptor 20, one byte present only when the descriptor is non-zero, as in
     * InfoFeedINTLSPOT_FOREXTouchline.UpdateLLFTouchline) and the session indicator
     * (descriptor 26). The one best buy/sell level uses descriptors 27 to 30 (qty, rate, qty,
     * rate), so the header needs at least 31 descriptors.
     */
    public short UpdateCOMEXLLF(CMsgHeader objCMsgHeader, DataInputStream DInput)
    {
        try
        {
            m_nFTCode = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[5], objCMsgHeader.m_nBaseValue);
            if (objCMsgHeader.m_nFieldDescription[6] != 0) {
                DInput.read(m_btSymbol, 0, 20);
            }
            if (objCMsgHeader.m_nFieldDescription[7] != 0) {
                DInput.read(m_btExchangeSymbol, 0, 20);
            }
            if (objCMsgHeader.m_nFieldDescription[8] != 0) {
                DInput.read(m_btOptionType, 0, 2);
            }

            m_nPriceMultiplier = (short) (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[9], objCMsgHeader.m_nBaseValue);
            m_nStrikePriceMultiplier = (short) (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[10], objCMsgHeader.m_nBaseValue);

            m_nContractExpiry = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[11], objCMsgHeader.m_nBaseValue);
            m_nStrikePrice = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[12], objCMsgHeader.m_nBaseValue);
            m_nPercentNetChange = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[13], objCMsgHeader.m_nBaseValue);
            m_nNetChange = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[14], objCMsgHeader.m_nBaseValue);
            m_nLastTradedRate = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[15], objCMsgHeader.m_nBaseValue);
            m_nLastTradedVolume = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[16], objCMsgHeader.m_nBaseValue);

            m_nLastTradedTime = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[17], objCMsgHeader.m_nBaseValue);
            m_nTotalVolumeTraded = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[18], objCMsgHeader.m_nBaseValue);
            m_nOpenInterest = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[19], objCMsgHeader.m_nBaseValue);

            // A zero descriptor means no tick byte is on the wire. Reading it anyway would shift
            // every later field by one byte.
            if (objCMsgHeader.m_nFieldDescription[20] != 0) {
                DInput.read(m_btTickIndicator, 0, 1);
            }

            m_nPreviousCloseRate = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[21], objCMsgHeader.m_nBaseValue);
            m_nOpen = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[22], objCMsgHeader.m_nBaseValue);
            m_nHigh = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[23], objCMsgHeader.m_nBaseValue);
            m_nLow = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[24], objCMsgHeader.m_nBaseValue);
            m_nClose = (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[25], objCMsgHeader.m_nBaseValue);
            m_nSessionIndicator = (short) (int) Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[26], objCMsgHeader.m_nBaseValue);

            // best buy/sell fields start at field description index 27 (level 0 only)
            if (-1 == m_objBestBuySell.UpdateQty(DInput, objCMsgHeader, 0, 27)) {
                return -1;
            }

            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btExchangeSymbol), objCMsgHeader.m_nSegmentId).toString();
            setData(objCMsgHeader);
        }
        catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Builds "FTCode:symbol:", the prefix of the "FTCode:Symbol:Reserved" keys TagData.ExtractData
     * gives segments 5, 8, 45, 46, 48, 49, 50 and 57. ':' becomes '#' and '\\' becomes '*', the
     * reverse of the mapping SendRequest.FormatTailer applies to the subscribed symbol. For
     * segment 46, TagData stores '+' as '_', so the same is done here. For example, 1234 and
     * "AB:C\\D" give "1234:AB#C*D:".
     */
    private StringBuffer createKey(int nFTCode, String strExchangeSymbol, int nSegmentId) {
        StringBuffer tempKey = new StringBuffer();
        String strKey = strExchangeSymbol.replace(':', '#');
        strKey = strKey.replace('\\', '*');
        if (nSegmentId == 46) {
            strKey = strKey.replace('+', '_');
        }
        tempKey.append(nFTCode).append(":").append(strKey).append(":");
        return tempKey;
    }

    // Forwards the update to the screen currently shown (5: market watch, 24: market depth,
    // 27: parity watch, 34: chart), then checks alerts. As in the other international feeds, the
    // close field carries the current price and is passed as the LTP.
    private void setData(CMsgHeader objCMsgHeader) {
        try {
            switch (AppConstants.iCurrentPage) {
                case 5: {
                    // The market watch scales by the row's own division factor; the price
                    // multiplier from the wire is passed along as the other feeds do.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell.m_nBuyQty, m_objBestBuySell.m_nBuyRate, m_objBestBuySell.m_nSellQty, m_objBestBuySell.m_nSellRate, m_nClose, m_nPreviousCloseRate, objCMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
                    }
                    else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell.m_nBuyQty, m_objBestBuySell.m_nBuyRate, m_objBestBuySell.m_nSellQty, m_objBestBuySell.m_nSellRate, m_nClose, m_nPreviousCloseRate, objCMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
                    }
                    else {
                        MVMConstants.marketwatch.setScripData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, m_objBestBuySell.m_nBuyQty, m_objBestBuySell.m_nBuyRate, m_objBestBuySell.m_nSellQty, m_objBestBuySell.m_nSellRate, m_nClose, m_nPreviousCloseRate, objCMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
                    }
                    break;
                }
                case 24: {
                    // Only level 0 is filled (slots 0 to 3); the rest stay null and keep the
                    // screen's previous values. Rates use the market-depth scrip's division factor.
                    String[] strdepth = new String[20];
                    strdepth[0] = Utilities.ToString(m_objBestBuySell.m_nBuyQty);
                    strdepth[1] = Utilities.ConvertToDecimal(m_objBestBuySell.m_nBuyRate, AppConstants.objTagDataMD.iDivisionFactor, objCMsgHeader.m_nSegmentId);
                    strdepth[2] = Utilities.ToString(m_objBestBuySell.m_nSellQty);
                    strdepth[3] = Utilities.ConvertToDecimal(m_objBestBuySell.m_nSellRate, AppConstants.objTagDataMD.iDivisionFactor, objCMsgHeader.m_nSegmentId);
                    MVMConstants.marketdepth.setData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, strdepth, m_nClose, m_nTotalVolumeTraded, m_nOpen, m_nHigh, m_nLow, m_nPreviousCloseRate, 0, 0, objCMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, 0, 0);
                    MVMConstants.marketdepth.setOpenInt(objCMsgHeader.m_nSegmentId, m_strKeyOfData, m_nOpenInterest);
                    break;
                }
                case 27: {
                    // COMEX scrips feed the parity watch.
                    MVMConstants.parityWatch.setData(m_strKeyOfData, m_nClose, objCMsgHeader.m_nMsgTimeStamp);
                    break;
                }
                case 34: {
                    MVMConstants.interactivechart.updateLiveChart(objCMsgHeader.m_nMsgTimeStamp,
                            m_nClose, m_nOpen, m_nHigh, m_nLow, m_nPreviousCloseRate,
                            m_nTotalVolumeTraded, m_nTotalVolumeTraded,
                            Utilities.GetFormattedTime(objCMsgHeader.m_nMsgTimeStamp) + "",
                            m_nPriceMultiplier, m_strKeyOfData, objCMsgHeader.m_nSegmentId);
                    break;
                }
            }
        } catch (Exception e) {
        }

        try {
            // Runs after any page dispatch. An exception in the switch, such as a screen that is
            // not open, does not skip this alert check.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClose, objCMsgHeader.m_nMsgTimeStamp);
        } catch (Exception e) {
        }
    }
}
