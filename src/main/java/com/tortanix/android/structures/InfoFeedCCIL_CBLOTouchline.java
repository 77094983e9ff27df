/*
 * Decodes one fixed-layout CBLO touchline record from a binary stream, keeps the close, previous
 * close, open, high, low and trade totals, and forwards them to the current screen and the alert
 * check. The record is 44 header bytes, then five 40-byte lend/borrow levels, then 128 bytes of
 * totals: 372 bytes in all. The fields must be read in this exact order. The lookup key joins the
 * FT code, the settlement indicator and the CBLO id, and setData reads it, so Update builds it
 * first. Exceptions in setData are printed there and do not change Update's 0 return.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

/**
 * All decoded state lives in instance fields that each Update overwrites, so only one record is
 * kept at a time.
 */
public class InfoFeedCCIL_CBLOTouchline {
    private int m_nFTCode = 0;
    private byte[] m_btCBLOID = new byte[12];
    private byte[] m_btMarketType = new byte[5];
    private byte[] m_btBookIndicator = new byte[5];
    private byte[] m_btSettlementIndicator = new byte[5];
    private double m_nPriceMultiplier = 0.0;
    private byte[] m_btLendBorrowIndicator = new byte[5];
    private int BestLendCount = 0;
    private double BestLendYieldRate = 0.0;
    private double BestLendOrderQuantity = 0.0;
    private int BestBorrowCount = 0;
    private double BestBorrowYieldRate = 0.0;
    private double BestBorrowOrderQuantity = 0.0;
    private double m_nTotalLendQuantity = 0.0;
    private int m_nTotalLendCount = 0;
    private double m_nTotalBorrowQuantity = 0.0;
    private int TotalBorrowCount = 0;
    private double TotalLendcountTotalLendcount = 0.0;
    private double m_nOpenTradeYieldRate = 0.0;
    private double m_nHighTradeYieldRate = 0.0;
    private double m_nLowTradeYieldRate = 0.0;
    private double m_nCloseTradeYieldRate = 0.0;
    private double m_nPreviousCloseYieldRate = 0.0;
    private double m_nLastTradeQuantity = 0.0;
    private double m_nLastTradeYieldRate = 0.0;
    private double m_nTotalTradeQuantity = 0.0;
    private double m_nTotalTradeCount = 0.0;
    private double m_nTotalTradeValue = 0.0;
    private double m_nWeightAverageTradeYieldRate = 0.0;
    private int m_nLastTradedTimeStamp = 0;

    private double m_nNetChange;
    private double m_nLastTradedValue;
    private double m_nLandingImpactCost;
    private double m_nBorrowingImpactCost;

    private double m_nVolume;
    private double m_nPreviousDayVolume;
    private double m_nPrevoiusDayWeightAverageYieldRate;

    private int TradeSeqNumber = 0;

    private String m_strKeyOfData = "";

    public short Update(CMsgHeader iMsgHeader, DataInputStream stream)
    {
        try
        {
            this.m_nFTCode = stream.readInt();
            // The byte arrays are fixed at 12 and 5 bytes, and readFully fills them exactly or
            // throws, which produces the -1 return.
            stream.readFully(m_btCBLOID, 0, 12);
            stream.readFully(m_btMarketType, 0, 5);
            stream.readFully(m_btBookIndicator, 0, 5);
            stream.readFully(m_btSettlementIndicator, 0, 5);
            this.m_nPriceMultiplier = stream.readDouble();
            stream.readFully(m_btLendBorrowIndicator, 0, 5);
            // Five best lend/borrow levels; only the last one is kept
            for (int i = 0; i < 5; i++) {
                // Each level reads int, double, double for lend and then the same for borrow: 4 +
                // 8 + 8 + 4 + 8 + 8 = 40 bytes, so the loop consumes 200 bytes. Dropping levels
                // would shift every field after it.
                this.BestLendCount = stream.readInt();
                this.BestLendYieldRate = stream.readDouble();
                this.BestLendOrderQuantity = stream.readDouble();

                this.BestBorrowCount = stream.readInt();
                this.BestBorrowYieldRate = stream.readDouble();
                this.BestBorrowOrderQuantity = stream.readDouble();
            }
            // The lend and borrow totals alternate double and int, so reordering these four reads
            // would misalign the rest of the record.
            this.m_nTotalLendQuantity = stream.readDouble();
            this.m_nTotalLendCount = stream.readInt();
            this.m_nTotalBorrowQuantity = stream.readDouble();
            this.TotalBorrowCount = stream.readInt();
            this.m_nOpenTradeYieldRate = stream.readDouble();
            this.m_nHighTradeYieldRate = stream.readDouble();
            this.m_nLowTradeYieldRate = stream.readDouble();
            this.m_nCloseTradeYieldRate = stream.readDouble();
            this.m_nPreviousCloseYieldRate = stream.readDouble();
            this.m_nLastTradeQuantity = stream.readDouble();
            this.m_nLastTradeYieldRate = stream.readDouble();
            this.m_nTotalTradeQuantity = stream.readDouble();
            this.m_nTotalTradeCount = stream.readDouble();
            this.m_nTotalTradeValue = stream.readDouble();
            this.m_nWeightAverageTradeYieldRate = stream.readDouble();
            this.m_nLastTradedTimeStamp = stream.readInt();
            // Last traded value and trade sequence number follow the timestamp and close the
            // record; the read loop above never fills the net change, impact cost and volume
            // fields.
            this.m_nLastTradedValue = stream.readDouble();
            this.TradeSeqNumber = stream.readInt();
            // Market type, book indicator and lend/borrow indicator are read but left out of the
            // key. For example, FT code 3, CBLO id "X1" and settlement "T0" produce "3:T0:X1:".
            this.m_strKeyOfData = CreateKey(this.m_nFTCode,
                    Utilities.RemoveNull(this.m_btCBLOID),
                    Utilities.RemoveNull(this.m_btSettlementIndicator)).toString();
            // Runs only after the key is assigned, because every screen call and the alert check
            // use m_strKeyOfData.
            setData(iMsgHeader);
            return 0;
        }
        catch (Exception ex)
        {

            // Returns before setData, so no screen sees a partial record, though fields read
            // before the failure keep their new values.
            return -1;
        }
    }

    // Key format: "<FTCode>:<SettlementIndicator>:<CBLOID>:"
    private StringBuffer CreateKey(int iFT, String iSymbol, String iSettlementIndicator)
    {
        StringBuffer strKey = new StringBuffer().append(iFT).append(":").append(iSettlementIndicator).append(":").append(iSymbol).append(":");
        return strKey;
    }

    private void setData(CMsgHeader iMsgHrd)
    {
        try
        {
            // Page 5 picks one of three market watch targets by the calling activity, and page 34
            // updates the chart. On other pages, only the alert check below runs.
            int CurrentPage = AppConstants.iCurrentPage;
            switch (CurrentPage)
            {
                case 5:/*MarketWatch*/
                    // If MarketWatchCallingActivity is null, equals throws; the catch prints the
                    // error and the alert block still runs.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell"))
                    {
                        // Yields are truncated toward zero by the (int) casts, for example 7.9
                        // becomes 7, and the depth slots are passed as zeros.
                        MVMConstants.buySellActivity.setScripData(iMsgHrd.m_nSegmentId, m_strKeyOfData, 0, 0,
                                0, 0,
                                (int) m_nCloseTradeYieldRate,
                                (int) m_nPreviousCloseYieldRate, iMsgHrd.m_nMsgTimeStamp, 0, (int) m_nOpenTradeYieldRate, (int) m_nHighTradeYieldRate, (int) m_nLowTradeYieldRate);
                    }
                    else if (AppConstants.MarketWatchCallingActivity.equals("Sell"))
                    {
                        MVMConstants.SellActivity.setScripData(iMsgHrd.m_nSegmentId, m_strKeyOfData, 0, 0,
                                0, 0,
                                (int) m_nCloseTradeYieldRate,
                                (int) m_nPreviousCloseYieldRate, iMsgHrd.m_nMsgTimeStamp, 0, (int) m_nOpenTradeYieldRate, (int) m_nHighTradeYieldRate, (int) m_nLowTradeYieldRate);
                    }

                    else
                    {
                        MVMConstants.marketwatch.setScripData(iMsgHrd.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0,
                                (int) m_nCloseTradeYieldRate,
                                (int) m_nPreviousCloseYieldRate, iMsgHrd.m_nMsgTimeStamp, 0, (int) m_nOpenTradeYieldRate, (int) m_nHighTradeYieldRate, (int) m_nLowTradeYieldRate);
                    }
                    break;
                case 34: /*Interactive chart*/
                    // The total trade quantity fills the volume slot and the trade count the next
                    // slot, both truncated to int.
                    MVMConstants.interactivechart.updateLiveChart(iMsgHrd.m_nMsgTimeStamp, (int) m_nCloseTradeYieldRate, (int)m_nOpenTradeYieldRate, (int)m_nHighTradeYieldRate,
                            (int)m_nLowTradeYieldRate, (int)m_nPreviousCloseYieldRate,
                            (int) m_nTotalTradeQuantity, (int)m_nTotalTradeCount,
                            Utilities.GetFormattedTime(iMsgHrd.m_nMsgTimeStamp),
                            (int) 4, m_strKeyOfData,
                            iMsgHrd.m_nSegmentId);
                    break;
            }
        }
        catch (Exception ex)
        {
            System.out.println("InfoFeedCCIL_CBLOTouchline:setData-> " + ex.toString());
        }
        // This has its own try block so alert checking still happens when a screen update throws.
        try
        {
            // The alert check receives the truncated close trade yield, so any fraction below 1 is
            // lost before the comparison.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, (int) m_nCloseTradeYieldRate, iMsgHrd.m_nMsgTimeStamp);
        }
        catch (Exception ex)
        {
            System.out.println("InfoFeedCCIL_CBLOTouchline:setData-> " + ex.toString());
        }
    }
}
