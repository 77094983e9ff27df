/*
 * Decodes a touchline record carrying a symbol, settlement days, trade type, repo term, OHLC, last
 * traded price and traded value. Update reads it from a fixed big-endian layout, and UpdateLLF
 * reads it with descriptor-driven encodings. Both build a key from the code and symbol and call
 * setData, which passes the prices to the current screen and then checks alerts. Both return 0 on
 * success and -1 if a read or the key build throws; screen and alert failures are swallowed inside
 * setData.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedNSEWDMTouchline 
{
	private int				m_nFTCode = 0; //Field 1
	private byte[]			m_btSymbol = new byte[26];//Field 2
	private int				m_nSettlementDays = 0;//Field 3
	private byte[]			m_btTradeType = new byte[3];//Field 4
	private int				m_nRepoTerm = 0;//Field 5
	private int				m_nOpen = 0;//Field 6
	private int				m_nHigh = 0;//Field 7
	private int				m_nLow = 0;//Field 8
	private int				m_nClose = 0;//Field 9
	private int				m_nLastTradedPrice = 0;//Field 10
	private int				m_nTotalTradedValue = 0;//Field 11
	private int				m_nPreviousClosePrice = 0;//Field 12
	private byte[]			m_btSecurityStatus = new byte[1];//Field 13
	
	private String 		m_strKeyOfData = "";
	/**
	 * Passed to the depth and chart pages as the price scale; the market watch calls pass 0
	 * instead.
	 */
	private int			m_nDivisionFactor = 4;

	
	/**
	 * The fixed layout must be read in this order: 4-byte big-endian ints and text fields of 26, 3
	 * and 1 bytes.
	 */
	public short Update(CMsgHeader objMsgHeader, DataInputStream dis)
	{
		try 
		{
			//field 1
			m_nFTCode = dis.readInt() ;
			//field 2
			dis.read(m_btSymbol, 0, 26) ;
			//field 3
			m_nSettlementDays = dis.readInt() ;
			//field 4
			dis.read(m_btTradeType, 0, 3) ;
			//field 5
			m_nRepoTerm = dis.readInt() ;
			//field 6
			m_nOpen = dis.readInt() ;
			//field 7
			m_nHigh = dis.readInt() ;
			//field 8
			m_nLow = dis.readInt() ;
			//field 9
			m_nClose = dis.readInt() ;
			//field 10
			m_nLastTradedPrice = dis.readInt() ;
			//field 11
			m_nTotalTradedValue = dis.readInt() ;
			//field 12
			m_nPreviousClosePrice = dis.readInt() ;
			//field 13
			dis.read(m_btSecurityStatus, 0, 1) ;
			
			// The key depends only on the code and the symbol, so settlement days and trade type
			// do not tell records apart.
			m_strKeyOfData=CreateKey(m_nFTCode,Utilities.RemoveNull(this.m_btSymbol)).toString();
			setData(objMsgHeader);
		} 
		catch (Exception ex) 
		{
			return -1 ;
		}
		
		return 0 ;
	}
	
	/**
	 * Descriptor indexes 5 to 17 follow the field order. Text fields are read only when their
	 * descriptor is non-zero and fill one byte fewer than their buffers (25 of 26, 2 of 3).
	 */
	public short UpdateLLF(CMsgHeader objMsgHeader, DataInputStream dis)
	{
		try 
		{
			//field 1
			m_nFTCode = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
			//field 2
			if(objMsgHeader.m_nFieldDescription[6] != 0)
			{
				dis.read(m_btSymbol, 0, 25) ;
			}
			//field 3
			m_nSettlementDays = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[7], objMsgHeader.m_nBaseValue);
			//field 4
			if(objMsgHeader.m_nFieldDescription[8] != 0)
			{
				dis.read(m_btTradeType, 0, 2) ;
			}
			//field 5
			m_nRepoTerm = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
			
			//field 6
			m_nOpen = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);

			
			//field 7
			m_nHigh = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
			
			//field 8
			m_nLow = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[12], objMsgHeader.m_nBaseValue);
			
			//field 9
			m_nClose = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[13], objMsgHeader.m_nBaseValue);
			
			//field 10
			m_nLastTradedPrice = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[14], objMsgHeader.m_nBaseValue);
			
			//field 11
			m_nTotalTradedValue = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[15], objMsgHeader.m_nBaseValue);
			
			//field 12
			m_nPreviousClosePrice = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[16], objMsgHeader.m_nBaseValue);
			
			//field 13
			if(objMsgHeader.m_nFieldDescription[17] != 0)
			{
				dis.read(m_btSecurityStatus, 0, 1) ;
			}
			m_strKeyOfData=CreateKey(m_nFTCode,Utilities.RemoveNull(this.m_btSymbol)).toString();
			setData(objMsgHeader);
		} 
		catch (Exception ex) 
		{
			return -1 ;
		}
		
		return 0 ;
	}
	
	/**
	 * Replaces each '^' in the symbol with '#' before joining. For example, code 7 and symbol
	 * "A^B" give "7:A#B:".
	 */
	private StringBuffer CreateKey(int ftcode, String symbol)
	{
		StringBuffer sbResult=new StringBuffer();
		
		String strSymbol = symbol;
		strSymbol = strSymbol.replace('^','#');
		
		sbResult.append(ftcode).append(":").append(strSymbol).append(":");
		
		return sbResult;
	}
	
	private void setData(CMsgHeader objHeader)
	{
		try
		{
			switch(AppConstants.iCurrentPage)
			{
				case 5:
				{	
					if(AppConstants.MarketWatchCallingActivity.equals("BuySell"))
					{		
						// The record carries no best orders, so quantities, prices and the price
						// scale are all passed as 0.
						MVMConstants.buySellActivity.setScripData(objHeader.m_nSegmentId,  m_strKeyOfData, 0, 0,
												0, 0, m_nClose, 
												m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)0,m_nOpen,
												m_nHigh,m_nLow);
					}
					else if(AppConstants.MarketWatchCallingActivity.equals("Sell"))
					{
						MVMConstants.SellActivity.setScripData(objHeader.m_nSegmentId,  m_strKeyOfData, 0, 0,
												0, 0, m_nClose, 
												m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)0,m_nOpen,
												m_nHigh,m_nLow);
					}
					else
					{
						MVMConstants.marketwatch.setScripData(objHeader.m_nSegmentId,  m_strKeyOfData, 0, 0,
												0, 0, m_nClose, 
												m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)0,m_nOpen,
												m_nHigh,m_nLow);
					}
					
					
					break;
				}
				case 27:
				{
					// The parity watch receives only the key, the close and the header timestamp.
					MVMConstants.parityWatch.setData(m_strKeyOfData, m_nClose, objHeader.m_nMsgTimeStamp);
					break;
				}
				case 24:
				{
					// The array is left as 20 nulls because this record has no depth levels;
					// traded quantity, buy/sell totals and average price go as 0, and the traded
					// value goes as turnover.
					String [] strBfrSell = new String [20];
					MVMConstants.marketdepth.setData(objHeader.m_nSegmentId, m_strKeyOfData, strBfrSell, m_nClose, 0, m_nOpen, m_nHigh, m_nLow, m_nPreviousClosePrice,
																				0, 0, objHeader.m_nMsgTimeStamp, m_nDivisionFactor, 0, m_nTotalTradedValue);
					break;
				}
				case 34:
				{
					// Volume arguments are 0 because this layout carries no traded quantity.
					MVMConstants.interactivechart.updateLiveChart
					(objHeader.m_nMsgTimeStamp, m_nClose,  m_nOpen,
					 m_nHigh,  m_nLow, m_nPreviousClosePrice, (int)0 ,
					 (int)0,Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp), m_nDivisionFactor,
					 m_strKeyOfData, objHeader.m_nSegmentId);
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
		try
		{
			// Alerts are checked against the close, after any page update, even one that threw.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClose, objHeader.m_nMsgTimeStamp);
		}
		catch(Exception ex)
		{
		}		
	}
}
