/*
 * Decodes one fixed-layout touchline record of yield figures from a binary stream, builds a lookup
 * key from the FT code and symbol, and pushes the values to the screen chosen by
 * AppConstants.iCurrentPage and to the profile alert check. Update must read the fields in exact
 * wire order: 4 + 5 + 14 * 8 + 4 = 125 bytes. setData depends on the key that Update has just
 * built. It catches and prints its own exceptions, so a display or alert failure never changes
 * Update's return value.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

/**
 * Each call to Update overwrites all decoded fields, so one instance can be reused for successive
 * records.
 */
public class InfoFeedCCIL_CALLTouchline {
    private int m_nFTCode = 0;
    private byte[] m_btSymbol = new byte[5];
    private double m_nPriceMultiplier = 0.0;
    private double m_nOpenYieldRate = 0.0;
    private double m_nHighYieldRate = 0.0;
    private double m_nLowYieldRate = 0.0;
    private double m_nCloseYieldRate = 0.0;
    private double m_nLastYieldRate = 0.0;
    private double m_nWeightAverageYieldRate = 0.0;
    private double m_nPrevoiusDayWeightAverageYieldRate = 0.0;
    private double m_nNetChange = 0.0;
    private double m_nLandingImpactCost = 0.0;
    private double m_nBorrowingImpactCost = 0.0;
    private double m_nVolume = 0.0;
    private double m_nPreviousDayVolume = 0.0;
    private double m_nPreviousDayCloseYieldRate = 0.0;
    private int m_nLastTradedTimeStamp = 0;
    private int m_nDivisionFactor;
    private String m_strKeyOfData = "";

    public short Update(CMsgHeader iMsgHeader, DataInputStream stream)
    {
        try
        {
            this.m_nFTCode = stream.readInt();
            // readFully needs exactly 5 bytes and throws at end of stream, which ends in the -1
            // return.
            stream.readFully(this.m_btSymbol, 0, 5);
            this.m_nPriceMultiplier = stream.readDouble();
            this.m_nOpenYieldRate = stream.readDouble();
            this.m_nHighYieldRate = stream.readDouble();
            this.m_nLowYieldRate = stream.readDouble();
            this.m_nCloseYieldRate = stream.readDouble();
            this.m_nLastYieldRate = stream.readDouble();
            this.m_nWeightAverageYieldRate = stream.readDouble();
            this.m_nPrevoiusDayWeightAverageYieldRate = stream.readDouble();
            this.m_nNetChange = stream.readDouble();
            this.m_nLandingImpactCost = stream.readDouble();
            this.m_nBorrowingImpactCost = stream.readDouble();
            this.m_nVolume = stream.readDouble();
            this.m_nPreviousDayVolume = stream.readDouble();
            this.m_nPreviousDayCloseYieldRate = stream.readDouble();
            this.m_nLastTradedTimeStamp = stream.readInt();
            // With FT code 7 and symbol bytes that reduce to "ABC", the key becomes "7:ABC:".
            this.m_strKeyOfData = CreateKey(this.m_nFTCode, Utilities.RemoveNull(this.m_btSymbol)).toString();
            // Runs only after the key is set, because every screen update and the alert check look
            // up the scrip by m_strKeyOfData.
            setData(iMsgHeader);
            return 0;
        }
        catch (Exception ex)
        {

            // Returns before setData is reached, so a short or broken record never reaches any
            // screen. Fields read before the failure still hold their new values.
            return -1;
        }
    }

    // Key format: "<FTCode>:<Symbol>:"
    private StringBuffer CreateKey(int iFT, String iSymbol)
    {
        StringBuffer strKey = new StringBuffer().append(iFT).append(":").append(iSymbol).append(":");
        return strKey;
    }

    private void setData(CMsgHeader iMsgHrd)
    {
        try
        {
            // Only page 5 (market watch group) and page 34 (chart) get screen updates. On any
            // other page, only the alert check below runs.
            int CurrentPage = AppConstants.iCurrentPage;
            switch (CurrentPage)
            {
                case 5:/*MarketWatch*/
                    // If MarketWatchCallingActivity is null, equals throws; the catch prints it
                    // and the alert check still runs.
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell"))
                    {
                        // The yields are doubles cut toward zero by the (int) casts, so 6.75
                        // arrives as 6. The quantity and rate slots are filled with zeros.
                        MVMConstants.buySellActivity.setScripData(iMsgHrd.m_nSegmentId, m_strKeyOfData, 0, 0,
                                0, 0,
                                (int) m_nCloseYieldRate,
                                (int) m_nPreviousDayCloseYieldRate, iMsgHrd.m_nMsgTimeStamp, 0, (int) m_nOpenYieldRate, (int) m_nHighYieldRate, (int) m_nLowYieldRate);
                    }
                    else if (AppConstants.MarketWatchCallingActivity.equals("Sell"))
                    {
                        MVMConstants.SellActivity.setScripData(iMsgHrd.m_nSegmentId, m_strKeyOfData, 0, 0,
                                0, 0,
                                (int) m_nCloseYieldRate,
                                (int) m_nPreviousDayCloseYieldRate, iMsgHrd.m_nMsgTimeStamp, 0, (int) m_nOpenYieldRate, (int) m_nHighYieldRate, (int) m_nLowYieldRate);
                    }

                    else
                    {
                        MVMConstants.marketwatch.setScripData(iMsgHrd.m_nSegmentId, m_strKeyOfData, 0, 0, 0, 0,
                                (int) m_nCloseYieldRate,
                                (int) m_nPreviousDayCloseYieldRate, iMsgHrd.m_nMsgTimeStamp, 0, (int) m_nOpenYieldRate, (int) m_nHighYieldRate, (int) m_nLowYieldRate);
                    }
                    break;
                case 34: /*Interactive chart*/
                    // Volume is also truncated to int, and the slot after it is passed as 0.
                    MVMConstants.interactivechart.updateLiveChart(iMsgHrd.m_nMsgTimeStamp, (int) m_nCloseYieldRate, (int)m_nOpenYieldRate, (int)m_nHighYieldRate,
                            (int)m_nLowYieldRate, (int)m_nPreviousDayCloseYieldRate,
                            (int) m_nVolume, 0,
                            Utilities.GetFormattedTime(iMsgHrd.m_nMsgTimeStamp),
                            (int) 4, m_strKeyOfData,
                            iMsgHrd.m_nSegmentId);
                    break;
            }
        }
        catch (Exception ex)
        {
            System.out.println("InfoFeedCCIL_CALLTouchline:setData-> " + ex.toString());
        }
        // This sits in its own try block so that alerts are still checked when the screen update
        // above throws.
        try
        {
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, (int) m_nCloseYieldRate, iMsgHrd.m_nMsgTimeStamp);
        }
        catch (Exception ex)
        {
            System.out.println("InfoFeedCCIL_CALLTouchline:setData-> " + ex.toString());
        }
    }

}
