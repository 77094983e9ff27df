/*
 * Decodes one market-data record from a DataInputStream into this object's fields and then
 * forwards the values to the screen chosen by AppConstants.iCurrentPage. UpdateLLFTouchline
 * handles a record with one depth level and UpdateLLFBestFive handles one with five. Both read
 * fields strictly in stream order. Each numeric field takes its encoding from
 * CMsgHeader.m_nFieldDescription at a fixed index plus the header's m_nBaseValue, and each text
 * field is read only when its descriptor is nonzero. After decoding, both methods build
 * m_strKeyOfData before calling setData, which hands that key to the screens and to the alert
 * check. The object is reused across records, so a text buffer that a record skips keeps the bytes
 * of the previous record.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedDSGBTouchline
{
	private int                      m_nFTCode                     = 0;
	private int                      m_nInstrumentIdentifier       = 0;
	private int                      m_nIdentifierOfTheUnderlying  = 0;
	/**
	 * Each text buffer is one byte longer than the count read into it (11 for 10 here, 3 for 2, 21
	 * for 20, 7 for 6), so its last byte is never written and stays 0.
	 */
	private byte[]                   m_btSymbol                    = new byte[11];
	private int                      m_nExpiryDate                 = 0;
	private int                      m_nStrikePrice                = 0;
	private byte[]                   m_btOptionType                = new byte[3];
	/**
	 * Holds only the low 16 bits of the decoded value because of the (short) cast in the update
	 * methods: 100 stays 100, but 70000 becomes 4464.
	 */
	private int                      m_nPriceMultiplier            = 0;
	/**
	 * Allocated at the constructor's capacity with null entries; the touchline path fills index 0,
	 * the best-five path fills indexes 0 to 4, and each call replaces those entries with new
	 * objects.
	 */
	private InfoFeedBestBuySell[]    m_objBestBuySell;
	/**
	 * These two totals and m_nNumberOfTrades are assigned only by UpdateLLFBestFive; the touchline
	 * path leaves them unchanged.
	 */
	private long              		 m_nTotalBidQty;
	private long              		 m_nTotalAskQty;
	private int                      m_nNumberOfTrades;
	private int                      m_nLastTradePrice;
	private int               		 m_nLastTradedQty;
	private byte[]                   m_btLastTradedTime;
	private int               		 m_nAverageTradePrice;
	private int               		 m_nTotalTradedQty;
	private int               		 m_nOpenInterest;
	private int               		 m_nOpen;
	private int               		 m_nHigh;
	private int               		 m_nLow;
	private int               		 m_nClose;
	private long              		 m_nValue;
	private byte[]                   m_btPriceQuatationUnit;
	private long              		 m_nQL;
	private int               		 m_nPreviousClose;
	private byte[]                   m_btUnderlyingContract;
	private int               		 m_nUnderlyingExpiryDate;
	private int               		 m_nIsSpreadToken;
	private byte[]                   m_btInstrumentName;
	private byte[]                   m_btSeries;
	
	/**
	 * Rebuilt after every successful decode; setData uses it to address the instrument on screens
	 * and in alerts.
	 */
	private String					 m_strKeyOfData				   = "";

	/**
	 * The capacity must be at least 1 for UpdateLLFTouchline and at least 5 for UpdateLLFBestFive;
	 * a smaller array throws an index exception during decoding, which the update method turns
	 * into -1.
	 */
	public InfoFeedDSGBTouchline(int iMaxExchPktTouchlineBestFiveCapacity)
	{
		m_objBestBuySell 			= new InfoFeedBestBuySell[iMaxExchPktTouchlineBestFiveCapacity];
		m_nTotalBidQty				= (long)0;
		m_nTotalAskQty				= (long)0;
		m_nNumberOfTrades 			= 0;
		m_nLastTradePrice 			= 0;
		m_nLastTradedQty 			= 0;
		m_btLastTradedTime 			= new byte[21];
		m_nAverageTradePrice 		= 0;
		m_nTotalTradedQty 			= 0;
		m_nOpenInterest 			= 0;
		m_nOpen 					= 0;
		m_nHigh 					= 0;
		m_nLow 						= 0;
		m_nClose 					= 0;
		m_nValue 					= (long)0;
		m_btPriceQuatationUnit 		= new byte[21];
		m_nQL 						= (long)0;
		m_nPreviousClose 			= 0;
		m_btUnderlyingContract 		= new byte[21];
		m_nUnderlyingExpiryDate 	= 0;
		m_nIsSpreadToken 			= 0;
		m_btInstrumentName 			= new byte[7];
		m_btSeries 					= new byte[3];
		m_strKeyOfData				 = "";
	}
		
	/**
	 * Returns 0 after decoding and dispatch, or -1 if the depth level reports failure or any
	 * exception occurs; in that case fields read before the error keep their new values, and
	 * setData is not called.
	 */
	public short UpdateLLFTouchline(CMsgHeader objMsgHeader, DataInputStream dInputStream)
	{
		try
		{
			// Each processDataType call consumes the next value from the stream, so these
			// statements must stay in wire order; in this layout, descriptor indexes 5 to 35 map
			// onto the fields in sequence.
			m_nFTCode					= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
			m_nInstrumentIdentifier		= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[6], objMsgHeader.m_nBaseValue);
			
			m_nIdentifierOfTheUnderlying= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[7], objMsgHeader.m_nBaseValue);
			if(objMsgHeader.m_nFieldDescription[8] != 0)
			{
				dInputStream.read(m_btSymbol, 0, 10);
			}
			
			m_nExpiryDate 				= (int) Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
			m_nStrikePrice 				= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
			
			// When this descriptor is 0 the option type is not read, and the previous record's
			// bytes still go into the key built at the end.
			if(objMsgHeader.m_nFieldDescription[11] != 0)
			{
				dInputStream.read(m_btOptionType, 0, 2);
			}
			
			m_nPriceMultiplier = (short)(int) Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[12], objMsgHeader.m_nBaseValue);
			
			// Only level 0 is read here; UpdateQty starts at descriptor 13 and the next field uses
			// 17, so this level covers descriptors 13 to 16.
			for(int i = 0; i < 1; i++)
			{
				m_objBestBuySell[i] = new InfoFeedBestBuySell();
				if (-1 == m_objBestBuySell[i].UpdateQty(dInputStream, objMsgHeader, i,13))
				{
					return -1;
				}
			}
			
			m_nLastTradePrice		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[17], objMsgHeader.m_nBaseValue);
			m_nLastTradedQty		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[18], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[19] != 0)
			{
				dInputStream.read(m_btLastTradedTime, 0, 20);
			}
			
			m_nAverageTradePrice	=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[20], objMsgHeader.m_nBaseValue);
			m_nTotalTradedQty		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[21], objMsgHeader.m_nBaseValue);
			m_nOpenInterest			=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[22], objMsgHeader.m_nBaseValue);
			m_nOpen					=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[23], objMsgHeader.m_nBaseValue);
			m_nHigh					=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[24], objMsgHeader.m_nBaseValue);
			m_nLow					=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[25], objMsgHeader.m_nBaseValue);
			m_nClose				=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[26], objMsgHeader.m_nBaseValue);
			m_nValue				=	(long)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[27], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[28] != 0)
			{
				dInputStream.read(m_btPriceQuatationUnit, 0, 20);
			}
			
			m_nQL					=	(long)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[29], objMsgHeader.m_nBaseValue);
			m_nPreviousClose		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[30], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[31] != 0)
			{
				dInputStream.read(m_btUnderlyingContract, 0, 20);
			}
			
			m_nUnderlyingExpiryDate	=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[32], objMsgHeader.m_nBaseValue);
			m_nIsSpreadToken		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[33], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[34] != 0)
			{
				dInputStream.read(m_btInstrumentName, 0, 6);
			}
			
			if(objMsgHeader.m_nFieldDescription[35] != 0)
			{
				dInputStream.read(m_btSeries, 0, 2);
			}
			
			// Built only after every field has been read, because it uses the identifiers and
			// option type decoded above.
			m_strKeyOfData = createKey(m_nFTCode, m_nIdentifierOfTheUnderlying, m_nExpiryDate, m_nStrikePrice, Utilities.RemoveNull(m_btOptionType));

			setData(objMsgHeader);
			
			return 0;
		}
		catch(Exception e)
		{
			// Any exception, including a stream that ends early, becomes -1 without logging.
			return -1;
		}
	}

	/**
	 * Uses the same decoding as UpdateLLFTouchline, but five depth levels occupy descriptors 13 to
	 * 32, and three extra fields (total bid, total ask, trade count) take 33 to 35, so last trade
	 * price moves from descriptor 17 to 36.
	 */
	public short UpdateLLFBestFive(CMsgHeader objMsgHeader, DataInputStream dInputStream)
	{
		try
		{
			m_nFTCode					= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
			m_nInstrumentIdentifier		= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[6], objMsgHeader.m_nBaseValue);
			
			m_nIdentifierOfTheUnderlying= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[7], objMsgHeader.m_nBaseValue);
			if(objMsgHeader.m_nFieldDescription[8] != 0)
			{
				dInputStream.read(m_btSymbol, 0, 10);
			}
			
			m_nExpiryDate 				= (int) Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
			m_nStrikePrice 				= (int)Utilities.processDataType(dInputStream, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[11] != 0)
			{
				dInputStream.read(m_btOptionType, 0, 2);
			}
			
			m_nPriceMultiplier = (short)(int) Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[12], objMsgHeader.m_nBaseValue);
			
			// Requires m_objBestBuySell.length of at least 5; a shorter array throws here and the
			// method returns -1.
			for(int i = 0; i < 5; i++)
			{
				m_objBestBuySell[i] = new InfoFeedBestBuySell();
				if (-1 == m_objBestBuySell[i].UpdateQty(dInputStream, objMsgHeader, i,13))
				{
					return -1;
				}
			}
			
			m_nTotalBidQty		=	(long)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[33], objMsgHeader.m_nBaseValue);
			m_nTotalAskQty		=	(long)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[34], objMsgHeader.m_nBaseValue);
			m_nNumberOfTrades	=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[35], objMsgHeader.m_nBaseValue);
			
			m_nLastTradePrice		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[36], objMsgHeader.m_nBaseValue);
			m_nLastTradedQty		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[37], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[38] != 0)
			{
				dInputStream.read(m_btLastTradedTime, 0, 20);
			}
			
			m_nAverageTradePrice	=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[39], objMsgHeader.m_nBaseValue);
			m_nTotalTradedQty		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[40], objMsgHeader.m_nBaseValue);
			m_nOpenInterest			=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[41], objMsgHeader.m_nBaseValue);
			m_nOpen					=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[42], objMsgHeader.m_nBaseValue);
			m_nHigh					=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[43], objMsgHeader.m_nBaseValue);
			m_nLow					=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[44], objMsgHeader.m_nBaseValue);
			m_nClose				=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[45], objMsgHeader.m_nBaseValue);
			m_nValue				=	(long)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[46], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[47] != 0)
			{
				dInputStream.read(m_btPriceQuatationUnit, 0, 20);
			}
			
			m_nQL					=	(long)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[48], objMsgHeader.m_nBaseValue);
			m_nPreviousClose		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[49], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[50] != 0)
			{
				dInputStream.read(m_btUnderlyingContract, 0, 20);
			}
			
			m_nUnderlyingExpiryDate	=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[51], objMsgHeader.m_nBaseValue);
			m_nIsSpreadToken		=	(int)Utilities.processDataType(dInputStream,objMsgHeader.m_nFieldDescription[52], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[53] != 0)
			{
				dInputStream.read(m_btInstrumentName, 0, 6);
			}
			
			if(objMsgHeader.m_nFieldDescription[54] != 0)
			{
				dInputStream.read(m_btSeries, 0, 2);
			}
			
			

			m_strKeyOfData = createKey(m_nFTCode, m_nIdentifierOfTheUnderlying, m_nExpiryDate, m_nStrikePrice, Utilities.RemoveNull(m_btOptionType));

			setData(objMsgHeader);
			
			return 0;
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	/**
	 * Appends the five values, each followed by ':', including the last: 7, 100, 20, 500 and "AB"
	 * give "7:100:20:500:AB:". The parameter m_nFTCode hides the field of that name, so the
	 * argument is what gets appended.
	 */
	private String createKey(int m_nFTCode, int nIDOfTheUnderlying, int nExpiryDate, int nStrikePrice, String RemoveNull)
	{
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(m_nFTCode);
		strBuff.append(":");
		strBuff.append(nIDOfTheUnderlying).append(":");
		strBuff.append(nExpiryDate).append(":");
		strBuff.append(nStrikePrice).append(":");
		strBuff.append(RemoveNull).append(":");

		return strBuff.toString();
	}

	/**
	 * Pushes the decoded values to the screen selected by AppConstants.iCurrentPage. An exception
	 * from a screen update is logged, and the alert check at the end still runs.
	 */
	private void setData(CMsgHeader objMsgHeader)
	{
		try
		{
			// The value 5 sends data to one of three screens chosen by MarketWatchCallingActivity,
			// 24 to the depth screen and 34 to the live chart; any other page value skips straight
			// to the alert check.
			switch (AppConstants.iCurrentPage) 
			{
				case 5:
					if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) 
					{
						// Only depth level 0 is sent, with unconverted integer rates and the
						// truncated multiplier for the screen to scale.
						MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 
								m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate,
								m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, 
								m_nClose, m_nPreviousClose,objMsgHeader.m_nMsgTimeStamp, (short) m_nPriceMultiplier
								,m_nOpen,m_nHigh,m_nLow);
					}
					else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) 
					{
						MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 
								m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, 
								m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate,
								 m_nClose, m_nPreviousClose,objMsgHeader.m_nMsgTimeStamp, (short) m_nPriceMultiplier
								 ,m_nOpen,m_nHigh,m_nLow);
					}
					else {
						MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData, 
								m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate,
								m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, 
								m_nClose, m_nPreviousClose, objMsgHeader.m_nMsgTimeStamp, (short) m_nPriceMultiplier
								,m_nOpen,m_nHigh,m_nLow);
					}
					break;
				case 24:
					// Uses four slots per level, in the order buy qty, buy rate, sell qty, sell
					// rate: level 0 fills 0 to 3, level 1 fills 4 to 7, and level 4 fills 16 to
					// 19; rates are formatted by ConvertToDecimal with the multiplier and segment.
					String[] strBuyRate = new String[20];
					for (int i = 0;i<m_objBestBuySell.length;i++) 
					{
						strBuyRate[(i*4)] = Utilities.ToString(m_objBestBuySell[i].m_nBuyQty);
						strBuyRate[(i*4)+1] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nBuyRate,m_nPriceMultiplier,objMsgHeader.m_nSegmentId);
						strBuyRate[(i*4)+2] = Utilities.ToString(m_objBestBuySell[i].m_nSellQty);
						strBuyRate[(i*4)+3] = Utilities.ConvertToDecimal(m_objBestBuySell[i].m_nSellRate,m_nPriceMultiplier,objMsgHeader.m_nSegmentId);
					}
					// The depth rates go as formatted strings, but close, open, high, low and
					// previous close go as raw integers with the multiplier; open interest follows
					// in a separate call using the same key.
					MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId,m_strKeyOfData,strBuyRate, m_nClose, 
							m_nTotalTradedQty, m_nOpen, m_nHigh, m_nLow, m_nPreviousClose, 0,0, objMsgHeader.m_nMsgTimeStamp,m_nPriceMultiplier,0,0);
					MVMConstants.marketdepth.setOpenInt(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_nOpenInterest);
					break;
				case 34:
					MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp,m_nClose, m_nOpen,m_nHigh, m_nLow, m_nPreviousClose, m_nTotalTradedQty, m_nTotalTradedQty,""+Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), m_nPriceMultiplier,m_strKeyOfData,objMsgHeader.m_nSegmentId);
				break;
			}
	
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			// Runs for every decoded record on any page, comparing against the close value under
			// the current key.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData,m_nClose,objMsgHeader.m_nMsgTimeStamp);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
