/*
 * Decodes a fixed-layout index record from a binary feed stream and publishes it. The record holds
 * a code, a 21-byte name, last price, open, high, low, close and previous close. Update builds the
 * key first. UpdateMarketWatchIndex then sends close and previous close to the index strips, and
 * setData forwards the values to the visible screen and the alert checker. The division factor is
 * 2 for every record and is passed wherever the touchline class passes its price multiplier.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedMCXIndex {
    private int FTCode;
    private byte[] m_btIndexName;
    private int m_nLastTradedPrice;
    private int m_nOpenRate;
    private int m_nHighRate;
    private int m_nLowRate;
    private int m_nCloseRate;
    private int m_nPreviousClosingIndex;
    private String m_strKeyOfData;
    /**
     * Set once to 2 in the constructor and never read from the stream.
     */
    private int m_nDivisionFactor;
    
    public InfoFeedMCXIndex() {
        
    	m_btIndexName = new byte[21];
        m_nOpenRate = 0;
        m_nHighRate = 0;
        m_nLowRate = 0;
        m_nCloseRate = 0;
        m_strKeyOfData = "";
        m_nDivisionFactor = 2;
    }
    
    /**
     * Returns -1 if any read or the index strip update throws, and in that case setData is
     * skipped.
     */
    public short Update(CMsgHeader objCMsgHeader,DataInputStream DInput)
    {
    	try
    	{
    		FTCode = DInput.readInt();
    		DInput.read(m_btIndexName, 0, 21);
    		m_nLastTradedPrice=  DInput.readInt();
    		m_nOpenRate = DInput.readInt();
    		m_nHighRate = DInput.readInt();
    		m_nLowRate = DInput.readInt();
    		m_nCloseRate = DInput.readInt();
    		m_nPreviousClosingIndex = DInput.readInt();
    		    		
    		// Code 1234 gives "1234:0". Unlike the touchline key, it has no trailing colon.
    		m_strKeyOfData = createKey(FTCode).toString();
    		
    		UpdateMarketWatchIndex();
    		setData(objCMsgHeader);
    	}
    	catch (Exception e)
        {
            return -1;
        }
        return 0;
    }
    
    private StringBuffer createKey(int nFTCode) {
        StringBuffer tempKey = new StringBuffer();
        tempKey.append(nFTCode).append(":").append("0");
        return tempKey;
    }
    
    /**
     * Each target is null-checked, so a screen that does not exist is skipped instead of raising
     * an exception that would turn Update's result into -1.
     */
    private void UpdateMarketWatchIndex()
    {
    	if(MVMConstants.marketwatch!=null)
    	{
    		MVMConstants.marketwatch.setIndexData(m_strKeyOfData,m_nCloseRate,m_nPreviousClosingIndex,m_nDivisionFactor,2);
    	}
    	if(MVMConstants.mainFragment!=null)
    	{
    		MVMConstants.mainFragment.setIndexData(m_strKeyOfData,m_nCloseRate,m_nPreviousClosingIndex,m_nDivisionFactor,2);
    	}
    }
    
    // Forwards the update to the screen currently shown (5: market watch, 24: market depth, 34: chart)
    private void setData(CMsgHeader objCMsgHeader) 
    {
    	try{
    	switch (AppConstants.iCurrentPage) {
        case 5: {
            if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                // Indices carry no bid or ask, so the four quantity and rate arguments are zero.
                MVMConstants.buySellActivity.setScripData(objCMsgHeader.m_nSegmentId,m_strKeyOfData,0, 0,0,0, m_nCloseRate, m_nPreviousClosingIndex, objCMsgHeader.m_nMsgTimeStamp,(short) m_nDivisionFactor,m_nOpenRate,m_nHighRate,m_nLowRate);
            } 
            else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                MVMConstants.SellActivity.setScripData(objCMsgHeader.m_nSegmentId,m_strKeyOfData,0, 0,0,0, m_nCloseRate, m_nPreviousClosingIndex, objCMsgHeader.m_nMsgTimeStamp,(short) m_nDivisionFactor,m_nOpenRate,m_nHighRate,m_nLowRate);
            }
            else {
                MVMConstants.marketwatch.setScripData(objCMsgHeader.m_nSegmentId,m_strKeyOfData,0, 0,0,0, m_nCloseRate, m_nPreviousClosingIndex, objCMsgHeader.m_nMsgTimeStamp,(short) m_nDivisionFactor,m_nOpenRate,m_nHighRate,m_nLowRate);
            }
            break;
        }
        case 24: {
        	String[] strdepth = new String[20];
            // The slots are filled with empty strings instead of being left null, since an index
            // has no depth levels.
            for(int i=0;i<strdepth.length;i++)
            {
            	strdepth[i]="";
            }
            MVMConstants.marketdepth.setData(objCMsgHeader.m_nSegmentId,m_strKeyOfData,strdepth,m_nCloseRate,0,m_nOpenRate,m_nHighRate,m_nLowRate,m_nPreviousClosingIndex,0,0,objCMsgHeader.m_nMsgTimeStamp,m_nDivisionFactor,0,0);
            break;
        }
        
        case 34: {
        	String strday = ""+Utilities.GetFormattedTime(objCMsgHeader.m_nMsgTimeStamp);
            // Both volume arguments are zero because the record carries no volume.
            MVMConstants.interactivechart.updateLiveChart(objCMsgHeader.m_nMsgTimeStamp,
							m_nCloseRate, m_nOpenRate, m_nHighRate, m_nLowRate,m_nPreviousClosingIndex,
							0,0,
							strday, 
							m_nDivisionFactor,m_strKeyOfData,objCMsgHeader.m_nSegmentId);
            
        	break;
        }
        }
    	
    	}catch(Exception e){
    	}
    	try{
    	// Runs in its own try, so a failed page dispatch does not skip it.
    	AppConstants.profilelist.checkAlerts(m_strKeyOfData,m_nCloseRate,objCMsgHeader.m_nMsgTimeStamp);
    	}catch(Exception e){
    	}
    }
}
