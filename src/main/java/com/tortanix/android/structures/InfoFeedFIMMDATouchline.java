/*
 * Decodes one fixed-layout quote record from a DataInputStream, builds a lookup key from the FT
 * code, symbol and index name, and pushes the prices to the screen chosen by
 * AppConstants.iCurrentPage before running the alert check. Every field is read unconditionally
 * with DataInputStream's big-endian readers and fixed byte counts, so the order and sizes in
 * UpdateLLFTouchline define the record layout. The key is filled only for segment 26; for any
 * other segment it stays empty, and the screens and alerts receive that empty key.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedFIMMDATouchline
{
	private int                      m_nFTCode                     = 0;
	/**
	 * Each read fills the whole buffer, so unlike a buffer with a spare byte, none of these is
	 * guaranteed a trailing 0.
	 */
	private byte[]                   m_btSymbol                    = new byte[26];
	private byte[]                   m_btSymbolDescription         = new byte[101];
	private byte[]                   m_btIndexName                 = new byte[11];
	private byte[]                   m_btTenor                     = new byte[11];
	private int                      m_nMaturityDate               = 0;
	private int                      m_nCouponRate                 = 0;
	/**
	 * Allocated by the constructor; only index 0 of each array is read and passed on.
	 */
	private int[]              	     m_nBidPrice;
	private int[]              	     m_nAskPrice;
	private int                      m_nLastTradedPrice            = 0;
	private int                      m_nLastTradedYield            = 0;
	private int                      m_nOpenRate                   = 0;
	private int                      m_nHighRate                   = 0;
	private int                      m_nLowRate                    = 0;
	private int                      m_nCloseRate                  = 0;
	private double              	 m_nNetChange                  = 0;
	private double              	 m_nPercentNetChange           = 0;
	private int                      m_nPreviousClosePrice         = 0;
	private int                      m_nPreviousCloseYield         = 0;
	/**
	 * Decoded from the record, but setData passes m_nDivisionFactor to the screens instead of this
	 * value.
	 */
	private short                    m_nPriceMultiplier            = 0;
	private int                      m_nLastUpdateTime             = 0;
	private byte[]                   m_btRemarks                   = new byte[151];
	private byte[]                   m_btISIN                      = new byte[51];
	private int                      m_nResidualDaysToMaturity     = 0;
	private int                      m_nWeightedAvgPrice           = 0;
	private int                      m_nWeightedAvgYield           = 0;
	private int                      m_nNoOfTrades                 = 0;
	private int                      m_nTradeValue                 = 0;
	private int                      m_nSpreadOverGsec             = 0;
	private byte[]                   m_btRatings                   = new byte[21];
	private int                      m_nGSecBaseYield              = 0;
	private String					 m_strKeyOfData				   = "";
	/**
	 * Stays 2 in this class and goes to the screens and chart in the multiplier argument.
	 */
	private int						 m_nDivisionFactor			   = 2;
	
	/**
	 * The capacity must be at least 1; otherwise the first bid read throws and UpdateLLFTouchline
	 * returns -1.
	 */
	public InfoFeedFIMMDATouchline(int nMaxExchPktTouchLineBestFiveCapacity)
	{
		m_nBidPrice 				= new int[nMaxExchPktTouchLineBestFiveCapacity];
		m_nAskPrice 				= new int[nMaxExchPktTouchLineBestFiveCapacity];
		m_nLastTradedPrice 			= 0;
		m_nLastTradedYield 			= 0;
		m_nOpenRate 				= 0;
		m_nHighRate 				= 0;
		m_nLowRate 					= 0;
		m_nCloseRate 				= 0;
		m_nNetChange 				= 0;
		m_nPercentNetChange 		= 0;
		m_nPreviousClosePrice 		= 0;
		m_nPreviousCloseYield 		= 0;
		m_nPriceMultiplier 			= 0;
		m_nLastUpdateTime 			= 0;
		m_btRemarks 				= new byte[151];
		m_btISIN 					= new byte[51];
		m_nResidualDaysToMaturity 	= 0;
		m_nWeightedAvgPrice 		= 0;
		m_nWeightedAvgYield 		= 0;
		m_nNoOfTrades 				= 0;
		m_nTradeValue 				= 0;
		m_nSpreadOverGsec 			= 0;
		m_btRatings 				= new byte[21];
		m_nGSecBaseYield 			= 0;
		m_strKeyOfData				= "";
	}
		
	/**
	 * Consumes 474 bytes when each read() fills its buffer: 21 four-byte ints, two 8-byte doubles,
	 * one 2-byte short and 372 bytes of text. Returns 0 on success or -1 on any exception, leaving
	 * fields read before the error updated.
	 */
	public short UpdateLLFTouchline(CMsgHeader objMsgHeader, DataInputStream dInputStream)
	{
		try
		{
			m_nFTCode					= dInputStream.readInt();
			dInputStream.read(m_btSymbol, 0, 26);
			dInputStream.read(m_btSymbolDescription, 0, 101);
			dInputStream.read(m_btIndexName, 0, 11);
			dInputStream.read(m_btTenor, 0, 11);
			m_nMaturityDate				= dInputStream.readInt();
			m_nCouponRate				= dInputStream.readInt();
			
			for(int i = 0; i < 1; i++)
			{
				m_nBidPrice[i]			= dInputStream.readInt();
			}
			
			for(int i = 0; i < 1; i++)
			{
				m_nAskPrice[i]			= dInputStream.readInt();
			}
			
			m_nLastTradedPrice			= dInputStream.readInt();
			m_nLastTradedYield			= dInputStream.readInt();
			m_nOpenRate					= dInputStream.readInt();
			m_nHighRate					= dInputStream.readInt();
			m_nLowRate					= dInputStream.readInt();
			m_nCloseRate				= dInputStream.readInt();
			m_nNetChange				= dInputStream.readDouble();
			m_nPercentNetChange			= dInputStream.readDouble();
			m_nPreviousClosePrice		= dInputStream.readInt();
			m_nPreviousCloseYield		= dInputStream.readInt();
			m_nPriceMultiplier			= dInputStream.readShort();
			m_nLastUpdateTime			= dInputStream.readInt();
			dInputStream.read(m_btRemarks, 0, 151);
			dInputStream.read(m_btISIN, 0, 51);
			m_nResidualDaysToMaturity	= dInputStream.readInt();
			m_nWeightedAvgPrice			= dInputStream.readInt();
			m_nWeightedAvgYield			= dInputStream.readInt();
			m_nNoOfTrades				= dInputStream.readInt();
			m_nTradeValue				= dInputStream.readInt();
			m_nSpreadOverGsec			= dInputStream.readInt();
			dInputStream.read(m_btRatings, 0, 21);
			m_nGSecBaseYield			= dInputStream.readInt();
			
			// With segment 26, FT code 3, symbol "AB^C" and index name "IDX", the key is
			// "3:AB*C:IDX:".
			m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btSymbol),
			Utilities.RemoveNull(m_btIndexName),objMsgHeader.m_nSegmentId).toString();

			setData(objMsgHeader);
			
			return 0;
		}
		catch(Exception e)
		{
			// The exception is discarded and setData is skipped.
			return -1;
		}
	}

	
	private StringBuffer createKey(int nFTCode, String strSymbol,String strIndexName, int nSegmentId) 
	{
		StringBuffer strBuff = new StringBuffer();
		// Every '^' in the symbol becomes '*' before it goes into the key.
		if (strSymbol.contains("^"))
			strSymbol = strSymbol.replace("^", "*");
		switch (nSegmentId) 
		{
			case 26:
				strBuff.append(nFTCode);
				strBuff.append(":");
				strBuff.append(strSymbol);
				strBuff.append(":");
				strBuff.append(strIndexName);
				strBuff.append(":");
				break;
		}
		return strBuff;
	}


	/**
	 * Pushes quote values to the active screen. Quantities are passed as 0, and there is no market
	 * depth page case. An exception from the screen update is swallowed without skipping the alert check.
	 */
	private void setData(CMsgHeader objMsgHeader)
	{
		try
		{
			switch (AppConstants.iCurrentPage) 
			{
				// The bid and ask of level 0 go out as buy and sell rates, with both quantities
				// fixed at 0.
				case 5:
					if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) 
					{
						MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 
								0, (int)m_nBidPrice[0], 0,
								(int)m_nAskPrice[0], m_nCloseRate,
								m_nPreviousClosePrice,objMsgHeader.m_nMsgTimeStamp,
								(short)m_nDivisionFactor,m_nOpenRate,m_nHighRate,m_nLowRate);
					}
					else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) 
					{
						MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 
								0, (int)m_nBidPrice[0], 0,
								(int)m_nAskPrice[0], m_nCloseRate,
								m_nPreviousClosePrice,objMsgHeader.m_nMsgTimeStamp,
								(short)m_nDivisionFactor,m_nOpenRate,m_nHighRate,m_nLowRate);
					}
					else {
						MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 
								0, (int)m_nBidPrice[0], 0,
								(int)m_nAskPrice[0], m_nCloseRate,
								m_nPreviousClosePrice, objMsgHeader.m_nMsgTimeStamp
								, (short)m_nDivisionFactor,m_nOpenRate,m_nHighRate,m_nLowRate);
					}
					break;
				case 34:
					// Both volume arguments are 0 because this record carries no traded quantity.
					MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp,m_nCloseRate, m_nOpenRate,m_nHighRate, m_nLowRate, m_nPreviousClosePrice, 0, 0,""+Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), m_nDivisionFactor,m_strKeyOfData,objMsgHeader.m_nSegmentId);
					break;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			// Uses the close rate for the alert check and ignores any exception.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData,m_nCloseRate,objMsgHeader.m_nMsgTimeStamp);
		} catch (Exception e) {}
	}

}
