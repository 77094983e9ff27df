/*
 * Parses one binary market-data record for an instrument from a DataInputStream and stores every
 * field in instance state. It reads one of two fixed layouts: a touchline with one bid/ask level,
 * or a best-five with five levels plus total bid and ask quantities. After reading, each update
 * method builds a colon-separated instrument key, pushes the stored values to whichever screen
 * AppConstants.iCurrentPage names, and then runs an alert check on the close price. The depth
 * arrays are sized once in the constructor and reused on every update. One instance therefore
 * holds the latest record, and fields absent from a layout keep their earlier values.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

@SuppressWarnings("unused")
public class InfoFeedICEXToucline {

    /**
     * Feed type code, read first in both layouts; it also leads the instrument key.
     */
    private int m_nFTCode;
    /**
     * Fixed buffers matching the 31-byte text fields of the wire layout; each update reads into
     * them in place rather than allocating new ones.
     */
    private byte m_btUniqueIdentifier[] = new byte[31];
    private byte m_btSymbol[] = new byte[31];
    private int m_nExpiryDate;
    private int m_nStrikePrice;
    private byte m_btOptionType[] = new byte[3];
    private short m_nPriceMultiplier;
    private short m_nStrikePriceMultiplier;
    private int m_nLTP;
    private int m_nLTQ;
    private byte m_btLTT[] = new byte[31];
    private int m_nVWAP;
    private int m_nTTQ;
    private int m_nOI;
    private int m_nOpenPrice;
    private int m_nHighPrice;
    private int m_nLowPrice;
    private int m_nClosePrice;
    /**
     * Eight-byte double; the market-depth screen receives it divided by 100000 and truncated to
     * int.
     */
    private double m_lValue;
    private int m_nHighestBidPrice;
    private int m_nLowestAskPrice;
    private int m_nHighLimitPrice;
    private int m_nLowLimitPrice;
    private int m_nPCP;
    private int m_nSettlementPrice;
    private int m_nSettlementDate;

    /**
     * Read only by the best-five layout. A touchline update leaves these unchanged, so depth
     * screens then see the values from the last best-five record, or 0 if there was none.
     */
    private double m_lTotalBidQty;
    private double m_lTotalAskQty;
    private int m_nNumberOfTrades;

    /**
     * Parallel arrays indexed by depth level, with 0 as the best level; the touchline layout fills
     * only index 0 and the best-five layout fills indices 0 to 4.
     */
    private int m_nBidQty[];        // for 5   touchline -1
    private int m_nBidPrice[];      // for 5   touchline -1
    private int m_nNoOfOrder[];     // for 5   touchline -1
    private int m_nAskQty[];        // for 5   touchline -1
    private int m_nAskPrice[];      // for 5   touchline -1

    /**
     * Rebuilt after each successful parse and passed to every screen and to the alert check; it
     * stays empty until the first success.
     */
    private String m_strKeyOfData;

    /**
     * iFivelevel sets the length of all five depth arrays. A touchline update needs at least 1 and
     * a best-five update at least 5; otherwise the index exception is caught and the update
     * returns -1. Scalar fields start at 0 and the key starts empty.
     */
    public InfoFeedICEXToucline(int iFivelevel) {
        m_nFTCode = 0;
        m_nExpiryDate = 0;
        m_nStrikePrice = 0;
        m_nPriceMultiplier = 0;
        m_nStrikePriceMultiplier = 0;
        m_nLTP = 0;
        m_nLTQ = 0;
        m_nVWAP = 0;
        m_nTTQ = 0;
        m_nOI = 0;
        m_nOpenPrice = 0;
        m_nHighPrice = 0;
        m_nLowPrice = 0;
        m_nClosePrice = 0;
        m_lValue = 0;
        m_nHighestBidPrice = 0;
        m_nLowestAskPrice = 0;
        m_nHighLimitPrice = 0;
        m_nLowLimitPrice = 0;
        m_nPCP = 0;
        m_nSettlementPrice = 0;
        m_nSettlementDate = 0;

        m_lTotalBidQty = 0;
        m_lTotalAskQty = 0;

        m_nBidQty = new int[iFivelevel];        // for 5   touchline -1
        m_nBidPrice = new int[iFivelevel];      // for 5   touchline -1
        m_nNoOfOrder = new int[iFivelevel];     // for 5   touchline -1
        m_nAskQty = new int[iFivelevel];        // for 5   touchline -1
        m_nAskPrice = new int[iFivelevel];      // for 5   touchline -1
        m_strKeyOfData = "";
    }

    /**
     * Reads the touchline layout field by field in wire order, big-endian as DataInputStream
     * defines. By the byte annotations, the fixed part is 184 bytes and the single bid and ask
     * level adds 24, for 208 in all. Returns 0 on success and -1 on any exception, such as
     * EOFException on a short stream. On failure, fields read before the error keep their new
     * values, but the key and screens are not updated.
     */
    public short UpdateICEXTouchline(CMsgHeader objMessageHeader, DataInputStream dInputStream) {
        try {
            m_nFTCode                   = dInputStream.readInt();                               //4
            dInputStream.read(m_btUniqueIdentifier, 0, 31);         //31
            dInputStream.read(m_btSymbol, 0, 31);                   //31
            m_nExpiryDate               = dInputStream.readInt();                               //4
            m_nStrikePrice              = dInputStream.readInt();                               //4
            dInputStream.read(m_btOptionType, 0, 3);                //3
            m_nPriceMultiplier          = dInputStream.readShort();                             //2
            m_nStrikePriceMultiplier    = dInputStream.readShort();                             //2
            m_nLTP                      = dInputStream.readInt();                               //4
            m_nLTQ                      = dInputStream.readInt();                               //4
            dInputStream.read(m_btLTT, 0, 31);                      //31
            m_nVWAP                     = dInputStream.readInt();                               //4
            m_nTTQ                      = dInputStream.readInt();                               //4
            m_nOI                       = dInputStream.readInt();                               //4
            m_nOpenPrice                = dInputStream.readInt();                               //4
            m_nHighPrice                = dInputStream.readInt();                               //4
            m_nLowPrice                 = dInputStream.readInt();                               //4
            m_nClosePrice               = dInputStream.readInt();                               //4
            m_lValue                    = dInputStream.readDouble();                            //8
            m_nHighestBidPrice          = dInputStream.readInt();                               //4
            m_nLowestAskPrice           = dInputStream.readInt();                               //4
            m_nHighLimitPrice           = dInputStream.readInt();                               //4
            m_nLowLimitPrice            = dInputStream.readInt();                               //4
            m_nPCP                      = dInputStream.readInt();                               //4
            m_nSettlementPrice          = dInputStream.readInt();                               //4
            m_nSettlementDate           = dInputStream.readInt();                               //4

            //FOR Touch line Sub Feed
            for (int i = 0; i < 1; i++) {
                // Only level 0 is read here; indices 1 and above keep values from any earlier
                // best-five update, and the market-depth screen still shows them.
                m_nBidQty[i]            = dInputStream.readInt();                               //4
                m_nBidPrice[i]          = dInputStream.readInt();                               //4
                m_nNoOfOrder[i]         = dInputStream.readInt();                               //4
            }
            //FOR Touch line Sub Feed
            for (int i = 0; i < 1; i++) {
                m_nAskQty[i]            = dInputStream.readInt();                               //4
                m_nAskPrice[i]          = dInputStream.readInt();                               //4
                m_nNoOfOrder[i]         = dInputStream.readInt();                               //4
            }
            // The key is built only after the whole record has been read, from the null-stripped
            // text fields. If RemoveNull yields U1, S1 and CE, then FT code 7, expiry 123 and
            // strike 5000 give 7:U1:S1:123:5000:CE:.
            m_strKeyOfData              = createkey(m_nFTCode, Utilities.RemoveNull(m_btUniqueIdentifier),
                    Utilities.RemoveNull(m_btSymbol), m_nExpiryDate, m_nStrikePrice,
                    Utilities.RemoveNull(m_btOptionType)).toString();
            // Runs last so screens see a fully parsed record; it swallows its own exceptions, so
            // it cannot turn a successful parse into -1.
            setData(objMessageHeader);
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Shares the 184-byte prefix with the touchline. It then reads total bid and ask quantities as
     * doubles plus a trade count (20 bytes), followed by five bid levels and five ask levels of 12
     * bytes each, 324 bytes in all. Failure handling and return values match UpdateICEXTouchline.
     */
    public short UpdateICEXBestFive(CMsgHeader objMessageHeader, DataInputStream dInputStream) {
        try {
            m_nFTCode                   = dInputStream.readInt();                               //4
            dInputStream.read(m_btUniqueIdentifier, 0, 31);         //31
            dInputStream.read(m_btSymbol, 0, 31);                   //31
            m_nExpiryDate               = dInputStream.readInt();                               //4
            m_nStrikePrice              = dInputStream.readInt();                               //4
            dInputStream.read(m_btOptionType, 0, 3);                //3
            m_nPriceMultiplier          = dInputStream.readShort();                             //2
            m_nStrikePriceMultiplier    = dInputStream.readShort();                             //2
            m_nLTP                      = dInputStream.readInt();                               //4
            m_nLTQ                      = dInputStream.readInt();                               //4
            dInputStream.read(m_btLTT, 0, 31);                      //31
            m_nVWAP                     = dInputStream.readInt();                               //4
            m_nTTQ                      = dInputStream.readInt();                               //4
            m_nOI                       = dInputStream.readInt();                               //4
            m_nOpenPrice                = dInputStream.readInt();                               //4
            m_nHighPrice                = dInputStream.readInt();                               //4
            m_nLowPrice                 = dInputStream.readInt();                               //4
            m_nClosePrice               = dInputStream.readInt();                               //4
            m_lValue                    = dInputStream.readDouble();                            //8
            m_nHighestBidPrice          = dInputStream.readInt();                               //4
            m_nLowestAskPrice           = dInputStream.readInt();                               //4
            m_nHighLimitPrice           = dInputStream.readInt();                               //4
            m_nLowLimitPrice            = dInputStream.readInt();                               //4
            m_nPCP                      = dInputStream.readInt();                               //4
            m_nSettlementPrice          = dInputStream.readInt();                               //4
            m_nSettlementDate           = dInputStream.readInt();                               //4

            // These three fields exist only in this layout; market depth later truncates the two
            // totals to int.
            m_lTotalBidQty              = dInputStream.readDouble();                            //8
            m_lTotalAskQty              = dInputStream.readDouble();                            //8
            m_nNumberOfTrades           = dInputStream.readInt();                               //4

            //FOR 5 BEST Five Sub Feed
            for (int i = 0; i < 5; i++) {
                // Writes indices 0 to 4, so the arrays must have been created with at least five
                // levels.
                m_nBidQty[i]            = dInputStream.readInt();                               //4
                m_nBidPrice[i]          = dInputStream.readInt();                               //4
                m_nNoOfOrder[i]         = dInputStream.readInt();                               //4
            }
            //FOR 5 BEST Five Sub Feed
            for (int i = 0; i < 5; i++) {
                m_nAskQty[i]            = dInputStream.readInt();                               //4
                m_nAskPrice[i]          = dInputStream.readInt();                               //4
                m_nNoOfOrder[i]         = dInputStream.readInt();                               //4
            }
            m_strKeyOfData              = createkey(m_nFTCode, Utilities.RemoveNull(m_btUniqueIdentifier),
                    Utilities.RemoveNull(m_btSymbol), m_nExpiryDate, m_nStrikePrice,
                    Utilities.RemoveNull(m_btOptionType)).toString();
            setData(objMessageHeader);
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * Joins the six identifying values with ':' and appends a trailing ':'. Values are appended as
     * given, with no replacement of ':' characters inside them.
     */
    private StringBuffer createkey(int iInstrumentType, String strUniqueIdentifier,
                                   String strSymbol, int iExpiryDate, int iStrikePrice, String strOptionType) {
        StringBuffer strKey = new StringBuffer();
        strKey
                .append(iInstrumentType).append(":")
                .append(strUniqueIdentifier).append(":")
                .append(strSymbol).append(":")
                .append(iExpiryDate).append(":")
                .append(iStrikePrice).append(":")
                .append(strOptionType).append(":");
        return strKey;
    }

    /**
     * Dispatches on the page currently shown. Exceptions are swallowed, so a UI failure never
     * changes the update's return value. Such a failure does not skip the alert check, which has
     * its own try block.
     */
    private void setData(CMsgHeader header) {
        try {

            // Only pages 5, 24 and 34 receive data; any other page value matches no case, and only
            // the alert check below runs.
            switch (AppConstants.iCurrentPage) {
                case 5: // market watch
                    // Market-watch targets show level 0 only. The calling-activity name chooses
                    // which of three screens receives the data; a null name throws here, the
                    // exception is swallowed, and no screen is updated.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell"))
                        MVMConstants.buySellActivity.setScripData(header.m_nSegmentId, m_strKeyOfData, m_nBidQty[0], m_nBidPrice[0], m_nAskQty[0], m_nAskPrice[0], m_nClosePrice, m_nPCP, header.m_nMsgTimeStamp,m_nPriceMultiplier, m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    else if (AppConstants.MarketWatchCallingActivity.equals("Sell"))
                        MVMConstants.SellActivity.setScripData(header.m_nSegmentId, m_strKeyOfData, m_nBidQty[0], m_nBidPrice[0], m_nAskQty[0], m_nAskPrice[0], m_nClosePrice, m_nPCP, header.m_nMsgTimeStamp,m_nPriceMultiplier, m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    else
                        MVMConstants.marketwatch.setScripData(header.m_nSegmentId, m_strKeyOfData, m_nBidQty[0], m_nBidPrice[0], m_nAskQty[0], m_nAskPrice[0], m_nClosePrice, m_nPCP, header.m_nMsgTimeStamp,m_nPriceMultiplier, m_nOpenPrice, m_nHighPrice, m_nLowPrice);
                    break;

                case 24: // market depth
                    // Twenty slots hold up to five levels of four strings each: bid quantity, bid
                    // price, ask quantity, ask price. Level 2, for example, fills slots 8 to 11.
                    // Arrays longer than five levels throw here, and nothing reaches the screen.
                    String arrstrBuyDetails[] = new String[20];
                    for (int iIndex = 0; iIndex < m_nBidPrice.length; iIndex++) {
                        arrstrBuyDetails[iIndex * 4] = Utilities.ToString(m_nBidQty[iIndex]);
                        // Prices are formatted with the market-depth division factor and the
                        // segment, while quantities are converted as whole numbers.
                        arrstrBuyDetails[iIndex * 4 + 1] = Utilities.ConvertToDecimal(m_nBidPrice[iIndex], AppConstants.objTagDataMD.iDivisionFactor, header.m_nSegmentId);
                        arrstrBuyDetails[iIndex * 4 + 2] = Utilities.ToString(m_nAskQty[iIndex]);
                        arrstrBuyDetails[iIndex * 4 + 3] = Utilities.ConvertToDecimal(m_nAskPrice[iIndex], AppConstants.objTagDataMD.iDivisionFactor, header.m_nSegmentId);
                    }
                    // The traded value is scaled down before truncation, so 2500000.0 is sent as
                    // 25. The two total quantities are cast from double to int, dropping any
                    // fraction.
                    MVMConstants.marketdepth.setData(header.m_nSegmentId, m_strKeyOfData, arrstrBuyDetails, m_nClosePrice, m_nTTQ, m_nOpenPrice, m_nHighPrice, m_nLowPrice, m_nPCP, (int) m_lTotalBidQty, (int) m_lTotalAskQty, header.m_nMsgTimeStamp, m_nPriceMultiplier, 0,
                            (int) (m_lValue / 100000));
                    // Open interest goes to the depth screen in a separate call after the main
                    // data, under the same segment and key.
                    MVMConstants.marketdepth.setOpenInt(header.m_nSegmentId, m_strKeyOfData, m_nOI);

                    break;
                case 34: // interactive chart
                    // The chart gets the close price as its latest point and the total traded
                    // quantity in both quantity arguments. It gets the header timestamp both raw
                    // and formatted.
                    MVMConstants.interactivechart.updateLiveChart(header.m_nMsgTimeStamp, m_nClosePrice, m_nOpenPrice, m_nHighPrice, m_nLowPrice, m_nPCP, m_nTTQ, m_nTTQ, "" + Utilities.GetFormattedTime(header.m_nMsgTimeStamp), m_nPriceMultiplier, m_strKeyOfData, header.m_nSegmentId);
                    break;
            }
        } catch (Exception e) {
        }
        try {
            // Uses the close price and header timestamp, and runs for every page, including those
            // the switch ignores.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClosePrice, header.m_nMsgTimeStamp);

        } catch (Exception e) {
        }
    }

}
