/*
 * Parses fixed-layout binary touchline records from a DataInputStream into reusable per-instance
 * fields, builds a colon-separated key from the identifier fields, then pushes the values to
 * whichever screen is current and to the alert check. Update reads a one-level book, and
 * UpdateCROMSLLF reads five levels plus buy and sell totals and counts. Both formats write into
 * the same fields, so after a call, any field that format does not read still holds what the other
 * format last left there. Both return 0 on success and -1 on any exception, including a short
 * stream; fields read before the failure keep their new values, and no screen or alert update
 * happens. The constructor's size argument sets the book depth, which must be at least five for
 * UpdateCROMSLLF and at most five for the market depth page.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedCCIL_CROMSTouchline {

	/**
	 * First value of every record and the first segment of the key.
	 */
	private int m_nFTCode;
	/**
	 * Byte fields are filled in place by readFully with the lengths allocated in the constructor,
	 * so each record overwrites the previous one's bytes.
	 */
	private byte[] InstrumentIdentifier;
	private byte[] REPOIndicator;
	private byte[] SettlementIndicator;
	private byte[] BookIndicator;
	private byte[] MarketIndicator;
	private byte[] InstrumentIndicator;
	private byte[] TenorIdentifier;
	/**
	 * Read and stored, but not passed on to any screen by setData.
	 */
	private int MaturityDate;
	private int SettlementDate;
	
	private double m_nPriceMultiplier;
	private byte[] BuySellIndicator;
	private int PriceSerialNumber;
	private double m_nTotalBuyQuantity;
	private double m_nTotalSellQuantity;
	private double m_nOpenTradePrice;
	private double m_nHighTradePrice;
	private double m_nLowTradePrice;
	private double m_nCloseTradePrice;
	private double m_nLastTradePrice;
	private double m_nLastTradeYieldRate;
	private double m_nLastTradeQuantity;
	private double m_nTotalTradeQuantity;
	private double m_nWeightAverageTradeRate;
	private double m_nWeighttedAverageTradePrice;
	private int m_nTotalTradedCount;
	private double m_nTotalTradedValue;
	private int m_nLastTradedTimeStamp;
	private int m_nTotalBuyCount;
	private int m_nTotalSellCount;
	private InfoFeedBestBuySell[] m_objBestBuySell;
	
	/**
	 * Book arrays are indexed by level, level 0 first. Update writes only index 0 and
	 * UpdateCROMSLLF writes 0 to 4, so higher levels keep their earlier values between updates.
	 */
	private double[] m_nBuyQuantity;
	private double[] m_nBuyPrice;
	private double[] m_nBuyRepoRate;
	private int[] m_nBuyCount;
	private double[] m_nSellQuantity;
	private double[] m_nSellPrice;
	private double[] m_nSellRepoRate;
	private int[] m_nSellCount;
	
	private int m_nTradeSeqNumber;
	private double m_nPreviousClosePrice;
	private double m_nPreviousCloseYieldRate;
	/**
	 * Holds "" until the first successful read, then the key from CreateKey.
	 */
	private String m_strKeyOfData;
	private byte[] SymbolType;
	
	/**
	 * Fixed at 4, and handed to ConvertToDecimal and the chart as the decimal scaling for repo
	 * rates and prices.
	 */
	private int m_nDivisionFactor;
	
	/**
	 * nBestBuyInfoCount sets the length of all eight book arrays. A negative value throws from
	 * here, and zero makes every Update return -1 at the first level write.
	 */
	public InfoFeedCCIL_CROMSTouchline(int nBestBuyInfoCount) {
		m_nFTCode = 0;
		InstrumentIdentifier=new byte[21];
		REPOIndicator=new byte[5];
		SettlementIndicator=new byte[5];
		BookIndicator=new byte[5];
		MarketIndicator=new byte[5];
		InstrumentIndicator=new byte[5];
		TenorIdentifier=new byte[5];
		m_nPriceMultiplier = 0;
		BuySellIndicator=new byte[5];
		PriceSerialNumber = 0;
		m_nTotalBuyQuantity = 0;
		m_nTotalSellQuantity = 0;
		m_nOpenTradePrice = 0;
		m_nHighTradePrice = 0;
		m_nLowTradePrice = 0;
		m_nCloseTradePrice = 0;
		m_nLastTradePrice = 0;
		m_nLastTradeYieldRate = 0;
		m_nLastTradeQuantity = 0;
		m_nTotalTradeQuantity = 0;
		m_nWeightAverageTradeRate = 0;
		m_nWeighttedAverageTradePrice = 0;
		m_nTotalTradedCount = 0;
		m_nTotalTradedValue = 0;
		m_nLastTradedTimeStamp = 0;
		m_nTotalBuyCount = 0;
		m_nTotalSellCount = 0;
		m_objBestBuySell = new InfoFeedBestBuySell[nBestBuyInfoCount];
		
		m_nBuyQuantity=new double[nBestBuyInfoCount];
		m_nBuyPrice=new double[nBestBuyInfoCount];
		m_nBuyRepoRate=new double[nBestBuyInfoCount];
		m_nBuyCount=new int[nBestBuyInfoCount];
		m_nSellQuantity=new double[nBestBuyInfoCount];
		m_nSellPrice=new double[nBestBuyInfoCount];
		m_nSellRepoRate=new double[nBestBuyInfoCount];
		m_nSellCount=new int[nBestBuyInfoCount];
		
		m_nTradeSeqNumber = 0;
		m_nPreviousClosePrice = 0;
		m_nPreviousCloseYieldRate = 0;
		m_strKeyOfData = "";
		m_objBestBuySell = new InfoFeedBestBuySell[nBestBuyInfoCount];
		SymbolType=new byte[2];
		
		m_nDivisionFactor=4;
	}

	/**
	 * Reads 254 bytes in this exact order: 55 bytes of code and identifiers, 16 for the dates and
	 * multiplier, 5 for the indicator, 56 for one buy and one sell level, then 122 bytes of trade
	 * statistics and the 2-byte symbol type.
	 */
	public short Update(CMsgHeader objHeader, DataInputStream in) {
		try {
			
			m_nFTCode = in.readInt();
			in.readFully(InstrumentIdentifier,0,21);
			in.readFully(REPOIndicator,0,5);
			in.readFully(SettlementIndicator,0,5);
			in.readFully(BookIndicator,0,5);
			in.readFully(MarketIndicator,0,5);
			in.readFully(InstrumentIndicator,0,5);
			in.readFully(TenorIdentifier,0,5);
			
			MaturityDate = in.readInt();
			SettlementDate = in.readInt();
			m_nPriceMultiplier = in.readDouble();
			
			in.readFully(BuySellIndicator,0,5);
			
			// A single level per side in this format, so only index 0 of each book array is
			// refreshed.
			for(int nLoop=0;nLoop<1;nLoop++)
			{
				m_nBuyCount[nLoop]=in.readInt();
				m_nBuyRepoRate[nLoop]=in.readDouble();
				m_nBuyPrice[nLoop]=in.readDouble();
				m_nBuyQuantity[nLoop]=in.readDouble();
			}
			for(int nLoop=0;nLoop<1;nLoop++)
				{
				m_nSellCount[nLoop]=in.readInt();
				m_nSellRepoRate[nLoop]=in.readDouble();
				m_nSellPrice[nLoop]=in.readDouble();
				m_nSellQuantity[nLoop]=in.readDouble();
				}
			
			// This format has no total buy or sell quantities or counts, so those fields keep the
			// values from the last UpdateCROMSLLF, or 0.
			PriceSerialNumber = in.readInt();
			m_nOpenTradePrice = in.readDouble();
			m_nHighTradePrice = in.readDouble();
			m_nLowTradePrice = in.readDouble();
			m_nCloseTradePrice = in.readDouble();
			m_nLastTradePrice = in.readDouble();
			m_nLastTradeYieldRate = in.readDouble();
			m_nLastTradeQuantity = in.readDouble();
			m_nTotalTradeQuantity = in.readDouble();
			m_nWeightAverageTradeRate = in.readDouble();
			m_nWeighttedAverageTradePrice = in.readDouble();
			m_nTotalTradedCount = in.readInt();
			m_nTotalTradedValue = in.readDouble();
			m_nLastTradedTimeStamp = in.readInt();
			m_nTradeSeqNumber = in.readInt();
			m_nPreviousClosePrice = in.readDouble();
			m_nPreviousCloseYieldRate = in.readDouble();
			in.readFully(SymbolType,0,2);
			
			// Key segments follow a different order from the read order, so two records match only
			// if all seven strings and the code agree.
			m_strKeyOfData = CreateKey(m_nFTCode, 
					Utilities.RemoveNull(InstrumentIndicator), Utilities.RemoveNull(SettlementIndicator), Utilities.RemoveNull(InstrumentIdentifier), 
					Utilities.RemoveNull(MarketIndicator), Utilities.RemoveNull(BookIndicator), Utilities.RemoveNull(SymbolType), Utilities.RemoveNull(REPOIndicator)
					).toString();
			
				setData(objHeader);
						
			return 0;
		} catch (Exception err) {
			return -1;
		}
	}
	
	/**
	 * Reads 502 bytes: the same 76-byte header as Update, then five buy levels (140 bytes), five
	 * sell levels (140 bytes), and the trade statistics with the extra totals and counts.
	 */
	public short UpdateCROMSLLF(CMsgHeader objHeader, DataInputStream in) {
		try {
			
			m_nFTCode = in.readInt();
			in.readFully(InstrumentIdentifier,0,21);
			in.readFully(REPOIndicator,0,5);
			in.readFully(SettlementIndicator,0,5);
			in.readFully(BookIndicator,0,5);
			in.readFully(MarketIndicator,0,5);
			in.readFully(InstrumentIndicator,0,5);
			in.readFully(TenorIdentifier,0,5);
			
			MaturityDate = in.readInt();
			SettlementDate = in.readInt();
			m_nPriceMultiplier = in.readDouble();
			
			in.readFully(BuySellIndicator,0,5);
			
			// All five buy levels come before any sell level; each level is a 4-byte count
			// followed by three doubles, 28 bytes.
			for(int nLoop=0;nLoop<5;nLoop++)
			{
				m_nBuyCount[nLoop]=in.readInt();
				m_nBuyRepoRate[nLoop]=in.readDouble();
				m_nBuyPrice[nLoop]=in.readDouble();
				m_nBuyQuantity[nLoop]=in.readDouble();
			}
			for(int nLoop=0;nLoop<5;nLoop++)
				{
				m_nSellCount[nLoop]=in.readInt();
				m_nSellRepoRate[nLoop]=in.readDouble();
				m_nSellPrice[nLoop]=in.readDouble();
				m_nSellQuantity[nLoop]=in.readDouble();
				}
			
			PriceSerialNumber = in.readInt();
			// These two totals sit between the serial number and the open price only in this
			// format.
			m_nTotalBuyQuantity = in.readDouble();
			m_nTotalSellQuantity = in.readDouble();
			m_nOpenTradePrice = in.readDouble();
			m_nHighTradePrice = in.readDouble();
			m_nLowTradePrice = in.readDouble();
			m_nCloseTradePrice = in.readDouble();
			m_nLastTradePrice = in.readDouble();
			m_nLastTradeYieldRate = in.readDouble();
			m_nLastTradeQuantity = in.readDouble();
			m_nTotalTradeQuantity = in.readDouble();
			m_nWeightAverageTradeRate = in.readDouble();
			m_nWeighttedAverageTradePrice = in.readDouble();
			m_nTotalTradedCount = in.readInt();
			m_nTotalTradedValue = in.readDouble();
			m_nLastTradedTimeStamp = in.readInt();
			// Buy and sell counts come between the timestamp and the trade sequence number,
			// matching the extra fields absent from Update.
			m_nTotalBuyCount = in.readInt();
			m_nTotalSellCount = in.readInt();
			m_nTradeSeqNumber = in.readInt();
			m_nPreviousClosePrice = in.readDouble();
			m_nPreviousCloseYieldRate = in.readDouble();
			in.readFully(SymbolType,0,2);
			
			m_strKeyOfData = CreateKey(m_nFTCode, 
					Utilities.RemoveNull(InstrumentIndicator), Utilities.RemoveNull(SettlementIndicator), Utilities.RemoveNull(InstrumentIdentifier), 
					Utilities.RemoveNull(MarketIndicator), Utilities.RemoveNull(BookIndicator), Utilities.RemoveNull(SymbolType), Utilities.RemoveNull(REPOIndicator)
					).toString();
			
				setData(objHeader);
						
			return 0;
		} catch (Exception err) {
			return -1;
		}
	}
	
	/**
	 * Joins the eight values with ":" and ends with one, e.g. code 7 and strings A to G give
	 * "7:A:B:C:D:E:F:G:".
	 */
	private StringBuffer CreateKey(int nFTCode, String strInstrumentIndicator, String strSettlementIndicator, String strInstrumentIdentifier, String strMarketIndicator, String strBookIndicator, String strSymbolType, String strREPOIndicator) {
		return new StringBuffer().append(nFTCode).append(":").append(strInstrumentIndicator).append(":").append(strSettlementIndicator).append(":").append(strInstrumentIdentifier).append(":").append(strMarketIndicator).append(":").append(strBookIndicator).append(":").append(strSymbolType).append(":").append(strREPOIndicator).append(":");
	}
	

	/**
	 * Routes values by AppConstants.iCurrentPage: 5 is market watch, 24 market depth, 34
	 * interactive chart. Other pages get no screen update. Alerts are checked afterward for every
	 * page. Exceptions are logged and swallowed, so the caller still returns 0, and an exception
	 * inside the switch does not skip the alert check.
	 */
	private void setData(CMsgHeader objHeader)
	{
		try
		{
			switch(AppConstants.iCurrentPage)
			{
				case 5: // market watch page
				
					{
						// The caller name picks one of three targets; all three receive the same
						// arguments.
						if(AppConstants.MarketWatchCallingActivity.equals("BuySell"))
						{
							// Level-0 repo rates fill the buy and sell value slots. Each double is
							// cast to int, so fractions drop toward zero: 6.75 becomes 6.
							MVMConstants.buySellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 
							(int)m_nBuyRepoRate[0], 0, 
							(int)m_nSellRepoRate[0],
							(int)m_nCloseTradePrice, (int)m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, 0,
							(int)m_nOpenTradePrice, (int)m_nHighTradePrice, (int)m_nLowTradePrice);
						
						}
					
						else if(AppConstants.MarketWatchCallingActivity.equals("Sell"))
						{
							MVMConstants.SellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 
							(int)m_nBuyRepoRate[0], 0, 
							(int)m_nSellRepoRate[0],
							(int)m_nCloseTradePrice, (int)m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, 0,
							(int)m_nOpenTradePrice, (int)m_nHighTradePrice, (int)m_nLowTradePrice);
						
						}
						else{
						MVMConstants.marketwatch.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 
						(int)m_nBuyRepoRate[0], 0, 
						(int)m_nSellRepoRate[0],
						(int)m_nCloseTradePrice, (int)m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, 0,
						(int)m_nOpenTradePrice, (int)m_nHighTradePrice, (int)m_nLowTradePrice);
						}
					}
					break;
				case 24: // market depth page
				{
					// Twenty strings, four per level for five levels: buy quantity, buy rate, sell
					// quantity, sell rate; level 2 fills indices 8 to 11.
					String[] strBuySellQuantityAndPrices = new String[5*4];
					
					// Bounded by the book depth. More than five levels runs past the 20 slots and
					// is caught below without updating the page; fewer than five leaves trailing
					// nulls.
					for( int nLoop=0;nLoop<m_nBuyRepoRate.length;nLoop++)
					{
						strBuySellQuantityAndPrices[(nLoop*4)]=Utilities.ToString(m_nBuyQuantity[nLoop]);
						strBuySellQuantityAndPrices[(nLoop*4)+1]= Utilities.ConvertToDecimal((int)m_nBuyRepoRate[nLoop],m_nDivisionFactor,objHeader.m_nSegmentId);
						strBuySellQuantityAndPrices[(nLoop*4)+2]=Utilities.ToString(m_nSellQuantity[nLoop]);
						strBuySellQuantityAndPrices[(nLoop*4)+3]=Utilities.ConvertToDecimal((int)m_nSellRepoRate[nLoop], m_nDivisionFactor,objHeader.m_nSegmentId);
					}
					// The totals come from UpdateCROMSLLF; after a plain Update they hold the
					// previous record's values, or 0.
					MVMConstants.marketdepth.setData(objHeader.m_nSegmentId, m_strKeyOfData, strBuySellQuantityAndPrices, 
				(int)m_nCloseTradePrice, (int)m_nTotalTradeQuantity, (int)m_nOpenTradePrice, 
				(int)m_nHighTradePrice, (int)m_nLowTradePrice, (int)m_nPreviousClosePrice, (int)m_nTotalBuyQuantity , (int)m_nTotalSellQuantity, objHeader.m_nMsgTimeStamp,0, 0, 0);
	
				}
				break;
				case 34: // interactive chart page
				{
					// The chart receives the close price as the live value, plus traded volumes,
					// the fixed division factor and a formatted time from the header timestamp.
					MVMConstants.interactivechart.updateLiveChart(objHeader.m_nMsgTimeStamp, (int)m_nCloseTradePrice, (int)m_nOpenTradePrice, (int)m_nHighTradePrice, (int)m_nLowTradePrice, (int)m_nPreviousClosePrice,(int)m_nTotalTradeQuantity, (int)m_nLastTradeQuantity, Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp), m_nDivisionFactor, m_strKeyOfData,objHeader.m_nSegmentId);
				}
				break;
					
				
			}
		}catch(Exception err){
			// Only logged, so control still reaches the alert check below.
			System.out.println("InfoFeedCCIL_CROMSTouchline:setData-> "+ err.toString());
		}
		try
		{
			// Runs on every page, comparing the int-truncated close price against alerts stored
			// under this key.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData, (int)m_nCloseTradePrice, objHeader.m_nMsgTimeStamp);
		}catch(Exception err){
			System.out.println("InfoFeedCCIL_CROMSTouchline:setData-> "+ err.toString());
		}
		
		
	}
	
}
