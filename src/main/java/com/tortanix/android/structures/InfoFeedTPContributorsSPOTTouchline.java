/*
 * Decodes one binary touchline record from a DataInputStream into its fields, builds a
 * code:symbol: key from the FT code and composite symbol, and pushes the prices to whichever
 * screen AppConstants.iCurrentPage selects, then to the alert check. Update is the only public
 * entry point. It reads every field in wire order, then calls createKey and then setData, so the
 * key and the values forwarded belong to the record just read. The object keeps the last record's
 * values between calls.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedTPContributorsSPOTTouchline {
    private int m_nFTCode = 0;
    /**
     * Fixed-length buffers filled straight from the stream; their sizes (21, 21, 41) must match
     * the record layout, because each later read starts where these leave off.
     */
    private byte[] m_btSource = new byte[21];
    private byte[] m_btExchangeSymbol = new byte[21];
    private byte[] m_btCompositeSymbol = new byte[41];
    private long m_nPriceMultiplier = 0;
    private int m_nBestBuyOrderPrice = 0;
    private int m_nBestBuyOrderQty = 0;
    private int m_nBestSellOrderPrice = 0;
    private int m_nBestSellOrderQty = 0;
    private int m_nOpeningPrice = 0;
    private int m_nHighPrice = 0;
    private int m_nLowPrice = 0;
    private int m_nClosingPrice = 0;
    private int m_nLastTradedPrice = 0;
    private int m_nLastTradedQty = 0;
    private int m_nTotalTradedQty = 0;
    private int m_nLastTradedTime = 0;
    private long m_nNetChange = 0;
    private long m_nPercentNetChange = 0;
    private int m_nPreviousClosePrice = 0;
    private int m_nLastUpdateTime = 0;
    /**
     * Lookup key shared by the screens and the alert check, in the form code:symbol:, rebuilt on
     * every Update.
     */
    private String m_strKeyOfData = "";
    /**
     * Constant 4, never changed by Update; it is passed to the market watch, depth and chart
     * calls, cast to short for setScripData.
     */
    private int m_nDivisionFactor = 4;

    public InfoFeedTPContributorsSPOTTouchline() {
    }

    /**
     * Reads the record with DataInputStream's big-endian readers over a 167-byte layout (4 + 21 +
     * 21 + 41 + 8 + 12×4 + 8 + 8 + 4 + 4). Returns 0 once the key is built and setData has run.
     * Returns -1 if a read or the key building throws, for example an EOFException on a short
     * stream; fields assigned before the failure keep their new values.
     */
    public short Update(CMsgHeader objMsgHeader, DataInputStream objInput) {
        try {
            this.m_nFTCode = objInput.readInt();
            objInput.read(this.m_btSource, 0, 21);
            objInput.read(this.m_btExchangeSymbol, 0, 21);
            objInput.read(this.m_btCompositeSymbol, 0, 41);
            this.m_nPriceMultiplier = objInput.readLong();
            this.m_nBestBuyOrderPrice = objInput.readInt();
            this.m_nBestBuyOrderQty = objInput.readInt();
            this.m_nBestSellOrderPrice = objInput.readInt();
            this.m_nBestSellOrderQty = objInput.readInt();
            this.m_nOpeningPrice = objInput.readInt();
            this.m_nHighPrice = objInput.readInt();
            this.m_nLowPrice = objInput.readInt();
            this.m_nClosingPrice = objInput.readInt();
            this.m_nLastTradedPrice = objInput.readInt();
            this.m_nLastTradedQty = objInput.readInt();
            this.m_nTotalTradedQty = objInput.readInt();
            this.m_nLastTradedTime = objInput.readInt();
            this.m_nNetChange = objInput.readLong();
            this.m_nPercentNetChange = objInput.readLong();
            this.m_nPreviousClosePrice = objInput.readInt();
            this.m_nLastUpdateTime = objInput.readInt();
            // The symbol, after Utilities.RemoveNull, goes into the key, so it must be read before
            // this line; setData uses the key, so it runs after.
            this.m_strKeyOfData = this.createKey(this.m_nFTCode, Utilities.RemoveNull(this.m_btCompositeSymbol)).toString();
            this.setData(objMsgHeader);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Joins code and symbol with colons and turns each caret into an asterisk, so code 1234 with
     * symbol AB^C gives 1234:AB*C:.
     */
    private StringBuffer createKey(int iScripCode, String strScripSymbol) {
        StringBuffer strKey = new StringBuffer();
        String strTemp = "";
        strTemp = strScripSymbol;
        if (strScripSymbol.contains("^")) {
            strTemp = strScripSymbol.replace("^", "*");
        }

        strKey.append(iScripCode).append(":").append(strTemp).append(":");
        return strKey;
    }

    /**
     * Pages other than 5, 24, 27 and 34 get no screen update but still reach the alert check
     * below. A failing screen call is printed and swallowed, so Update still returns 0.
     */
    private void setData(CMsgHeader objMsgHeader) {
        try {
            switch(AppConstants.iCurrentPage) {
                case 5:
                    // The calling activity name picks the target: BuySell first, then Sell,
                    // otherwise the market watch itself; all three get the same arguments.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, this.m_strKeyOfData, this.m_nBestBuyOrderQty, this.m_nBestBuyOrderPrice, this.m_nBestSellOrderQty, this.m_nBestSellOrderPrice, this.m_nClosingPrice, this.m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, (short)this.m_nDivisionFactor, this.m_nOpeningPrice, this.m_nHighPrice, this.m_nLowPrice);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, this.m_strKeyOfData, this.m_nBestBuyOrderQty, this.m_nBestBuyOrderPrice, this.m_nBestSellOrderQty, this.m_nBestSellOrderPrice, this.m_nClosingPrice, this.m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, (short)this.m_nDivisionFactor, this.m_nOpeningPrice, this.m_nHighPrice, this.m_nLowPrice);
                    } else {
                        MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, this.m_strKeyOfData, this.m_nBestBuyOrderQty, this.m_nBestBuyOrderPrice, this.m_nBestSellOrderQty, this.m_nBestSellOrderPrice, this.m_nClosingPrice, this.m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp, (short)this.m_nDivisionFactor, this.m_nOpeningPrice, this.m_nHighPrice, this.m_nLowPrice);
                    }
                    break;
                case 24:
                    // Only indexes 0 to 3 are filled (bid qty, bid price, ask qty, ask price); the
                    // other 16 stay null. Prices become decimal text using the market depth tag's
                    // division factor rather than m_nDivisionFactor.
                    String[] arrFields = new String[20];
                    arrFields[0] = Utilities.ToString(this.m_nBestBuyOrderQty);
                    arrFields[1] = Utilities.ConvertToDecimal(this.m_nBestBuyOrderPrice, AppConstants.objTagDataMD.iDivisionFactor, objMsgHeader.m_nSegmentId);
                    arrFields[2] = Utilities.ToString(this.m_nBestSellOrderQty);
                    arrFields[3] = Utilities.ConvertToDecimal(this.m_nBestSellOrderPrice, AppConstants.objTagDataMD.iDivisionFactor, objMsgHeader.m_nSegmentId);
                    // Besides the four text fields, the depth screen gets the raw integer close,
                    // total traded quantity, open, high, low and previous close.
                    MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId, this.m_strKeyOfData, arrFields, this.m_nClosingPrice, this.m_nTotalTradedQty, this.m_nOpeningPrice, this.m_nHighPrice, this.m_nLowPrice, this.m_nPreviousClosePrice, 0, 0, objMsgHeader.m_nMsgTimeStamp, this.m_nDivisionFactor, 0, 0);
                    break;
                case 27:
                    // The parity watch receives only the key, the closing price and the header
                    // timestamp.
                    MVMConstants.parityWatch.setData(this.m_strKeyOfData, this.m_nClosingPrice, objMsgHeader.m_nMsgTimeStamp);
                    break;
                case 34:
                    // The timestamp is passed twice, raw and as text from
                    // Utilities.GetFormattedTime, together with close, open, high, low and
                    // previous close.
                    MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp, this.m_nClosingPrice, this.m_nOpeningPrice, this.m_nHighPrice, this.m_nLowPrice, this.m_nPreviousClosePrice, 0, 0, Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), this.m_nDivisionFactor, this.m_strKeyOfData, objMsgHeader.m_nSegmentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs for every page, in its own try block, so an exception in a page call does not
            // skip it.
            AppConstants.profilelist.checkAlerts(this.m_strKeyOfData, this.m_nClosingPrice, objMsgHeader.m_nMsgTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
