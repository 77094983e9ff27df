/*
 * Decodes one general-feed touchline record from a DataInputStream, including coupon, maturity,
 * tenor, yield and open-interest fields, though setData forwards only bid/ask, open/high/low/close
 * and previous close. Update reads every field in wire order, builds a code:symbol: key using the
 * header's segment and instrument type, then calls setData. setData updates either the market
 * watch family or the chart, depending on AppConstants.iCurrentPage, and then runs the alert
 * check. The last record's values stay in the object between calls.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfofeedGENERALFEEDTouchline {

    private int m_nFTCode = 0;
    private byte[] m_btSource = new byte[21];
    /**
     * A 26-byte symbol buffer, unlike the 41-byte composite symbol of the SPOT record; after
     * Utilities.RemoveNull it becomes part of the key.
     */
    private byte[] m_btSymbol = new byte[26];
    private int m_nCouponRate = 0;
    private int m_nMaturityDate = 0;
    /**
     * Read between maturity date and sequence number; its 21 bytes fix the offset of every field
     * after it.
     */
    private byte[] m_btTenor = new byte[21];
    private int m_nMsgSequenceNo = 0;
    /**
     * A short, so exactly 2 bytes are consumed here; reading an int instead would shift every
     * later field by two bytes.
     */
    private short m_nPriceMultiplier = 0;
    private int m_nBidPrice = 0;
    private int m_nBidVolume = 0;
    private int m_nAskPrice = 0;
    private int m_nAskVolume = 0;
    private int m_nOpenRate = 0;
    private int m_nHighRate = 0;
    private int m_nLowRate = 0;
    private int m_nCloseRate = 0;
    private int m_nLastTradedPrice = 0;
    private int m_nLastTradedVolume = 0;
    private int m_nTotalTradedVolume = 0;
    private int m_nLastTradedTime = 0;
    private int m_nNetChange = 0;
    private int m_nPercentNetChange = 0;
    private int m_nLastTradedYield = 0;
    private int m_nMidYield = 0;
    private int m_nBidYield = 0;
    private int m_nAskYield = 0;
    private int m_nPreviousClosePrice = 0;
    private int m_nPreviousCloseYield = 0;
    private int m_nWeightedAveragePrice = 0;
    private int m_nWeightedAverageYield = 0;
    private int m_nWeek52High = 0;
    private int m_nWeek52Low = 0;
    private int m_nOpenInterest = 0;
    private int m_nPrevOpenInterest = 0;
    private int m_nLastUpdateTime = 0;
    private String m_strKeyOfData = "";
    /**
     * Constant 2, never changed by Update; passed, cast to short, to setScripData.
     */
    private int m_nDivisionFactor = 2;

    public InfofeedGENERALFEEDTouchline() {
    }

    /**
     * Reads 194 bytes in wire order (4 + 21 + 26 + 4 + 4 + 21 + 4 + 2 + 27×4) with big-endian
     * readers, builds the key, then calls setData. Returns 0 after setData, whose own errors are
     * caught and printed. Returns -1 if a read or the key building throws, such as an EOFException
     * on a truncated stream; fields read before that point stay updated.
     */
    public short Update(CMsgHeader objMsgHeader, DataInputStream objInput) {
        try {
            this.m_nFTCode = objInput.readInt();
            objInput.read(this.m_btSource, 0, 21);
            objInput.read(this.m_btSymbol, 0, 26);
            this.m_nCouponRate = objInput.readInt();
            this.m_nMaturityDate = objInput.readInt();
            objInput.read(this.m_btTenor, 0, 21);
            this.m_nMsgSequenceNo = objInput.readInt();
            this.m_nPriceMultiplier = objInput.readShort();
            this.m_nBidPrice = objInput.readInt();
            this.m_nBidVolume = objInput.readInt();
            this.m_nAskPrice = objInput.readInt();
            this.m_nAskVolume = objInput.readInt();
            this.m_nOpenRate = objInput.readInt();
            this.m_nHighRate = objInput.readInt();
            this.m_nLowRate = objInput.readInt();
            this.m_nCloseRate = objInput.readInt();
            this.m_nLastTradedPrice = objInput.readInt();
            this.m_nLastTradedVolume = objInput.readInt();
            this.m_nTotalTradedVolume = objInput.readInt();
            this.m_nLastTradedTime = objInput.readInt();
            this.m_nNetChange = objInput.readInt();
            this.m_nPercentNetChange = objInput.readInt();
            this.m_nLastTradedYield = objInput.readInt();
            this.m_nMidYield = objInput.readInt();
            this.m_nBidYield = objInput.readInt();
            this.m_nAskYield = objInput.readInt();
            this.m_nPreviousClosePrice = objInput.readInt();
            this.m_nPreviousCloseYield = objInput.readInt();
            this.m_nWeightedAveragePrice = objInput.readInt();
            this.m_nWeightedAverageYield = objInput.readInt();
            this.m_nWeek52High = objInput.readInt();
            this.m_nWeek52Low = objInput.readInt();
            this.m_nOpenInterest = objInput.readInt();
            this.m_nPrevOpenInterest = objInput.readInt();
            this.m_nLastUpdateTime = objInput.readInt();
            // The header's segment id and instrument type are read here, so a null header makes
            // this line throw and Update return -1.
            this.m_strKeyOfData = this.createKey(this.m_nFTCode, Utilities.RemoveNull(this.m_btSymbol), objMsgHeader.m_nSegmentId, objMsgHeader.m_nInstrumentType).toString();
            this.setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Joins the code and the symbol with colons, with carets turned into asterisks; code 77 with
     * symbol X^Y gives 77:X*Y:. Segment 47 takes the first branch.
     */
    private StringBuffer createKey(int iScripCode, String strScripSymbol, int nMktSegmentId, int nInstrumentType) {
        StringBuffer strKey = new StringBuffer();
        String strTemp = "";
        strTemp = strScripSymbol;
        if (strScripSymbol.contains("^")) {
            strTemp = strScripSymbol.replace("^", "*");
        }

        if (nMktSegmentId == 47) {
            strKey.append(iScripCode).append(":").append(strTemp).append(":");
        } else if (4 >= nInstrumentType && 5 <= nInstrumentType) {
            strKey = new StringBuffer();
        } else {
            strKey.append(iScripCode).append(":").append(strTemp).append(":");
        }

        return strKey;
    }

    /**
     * Only page 5 (market watch family) and page 34 (chart) have cases here, unlike the SPOT
     * record, which also feeds the depth and parity screens. Errors are printed with the class
     * name and swallowed.
     */
    private void setData(CMsgHeader objMsgHeader) {
        try {
            switch(AppConstants.iCurrentPage) {
                case 5:
                    // Bid volume and price fill the slots where the SPOT record passes best buy
                    // quantity and price, and ask volume and price those for best sell. The close
                    // rate fills the closing-price slot.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, this.m_strKeyOfData, this.m_nBidVolume, this.m_nBidPrice, this.m_nAskVolume, this.m_nAskPrice, this.m_nCloseRate, this.m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, (short)this.m_nDivisionFactor, this.m_nOpenRate, this.m_nHighRate, this.m_nLowRate);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, this.m_strKeyOfData, this.m_nBidVolume, this.m_nBidPrice, this.m_nAskVolume, this.m_nAskPrice, this.m_nCloseRate, this.m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, (short)this.m_nDivisionFactor, this.m_nOpenRate, this.m_nHighRate, this.m_nLowRate);
                    } else {
                        MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, this.m_strKeyOfData, this.m_nBidVolume, this.m_nBidPrice, this.m_nAskVolume, this.m_nAskPrice, this.m_nCloseRate, this.m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, (short)this.m_nDivisionFactor, this.m_nOpenRate, this.m_nHighRate, this.m_nLowRate);
                    }
                    break;
                case 34:
                    // The chart gets close, open, high and low rates plus previous close; its
                    // scaling argument is the m_nPriceMultiplier read from the record, not the
                    // constant m_nDivisionFactor.
                    MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp, this.m_nCloseRate, this.m_nOpenRate, this.m_nHighRate, this.m_nLowRate, this.m_nPreviousClosePrice, 0, 0, Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), this.m_nPriceMultiplier, this.m_strKeyOfData, objMsgHeader.m_nSegmentId);
            }
        } catch (Exception e) {
            System.out.println("InfofeedGENERALFEEDTouchline:setData-> " + e.toString());
        }

        try {
            // Runs on every page, including those without a case, and also when a page call
            // throws, since it has its own try block.
            AppConstants.profilelist.checkAlerts(this.m_strKeyOfData, this.m_nCloseRate, objMsgHeader.m_nMsgTimeStamp);
        } catch (Exception e) {
            System.out.println("InfofeedGENERALFEEDTouchline:setData-> " + e.toString());
        }

    }
}
