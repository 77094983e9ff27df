/*
 * Decodes three kinds of touchline feed messages (FAO, SPOT and open interest) from a
 * DataInputStream into instance fields. It then builds a colon-separated key and pushes the values
 * to the screen selected by AppConstants.iCurrentPage. Each Update method reads fields in a fixed
 * order: byte fields are read only when their m_nFieldDescription entry is non-zero, and numeric
 * fields are decoded by Utilities.processDataType with the header's base value. Fields persist
 * across calls, so anything a message does not read keeps its earlier value. The key is built
 * before dispatch because every screen and the alert check use it.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedNCDEXFAOSPOTTouchline {

	private int m_nFTCode = 0;
	/**
	 * Each byte array is one longer than the count ever read into it, so its last byte is never
	 * written and stays 0.
	 */
	private byte[] m_btInstrument = new byte[7];
	private byte[] m_btSymbol = new byte[11];
	private int m_nExpiryDate = 0;
	private int m_nStrikePrice = 0;
	private byte[] m_btOptionType = new byte[3];
	private byte[] m_btMarketType = new byte[1] ;
	/**
	 * One instance is reused for every FAO message; its Update call decodes the best buy and sell
	 * values from the stream, starting at field index 12.
	 */
	private InfoFeedBestBuySell m_objInfoFeedBestBuySell = new InfoFeedBestBuySell();
	private int m_nLastTradedRate = 0;
	private int m_nTotalTradedQty = 0;
	private byte[] m_btCommodityStatus = new byte[1] ;
	private int m_nOpenRate = 0;
	private int m_nHighRate = 0;
	private int m_nLowRate = 0;
	private int m_nCloseRate = 0;
	private int m_nPreviousClosePrice = 0;
	/**
	 * Only UpdateLLFOpenInterest assigns this, and only setData reads it.
	 */
	private int m_nOpenInterest = 0; //FAO

	private String m_strKeyOfData = "";
	/**
	 * Fixed at 2 and never changed in this class; it is passed as the division factor on most
	 * screen updates.
	 */
	private int m_nDivisionFactor = 2;
	
	/**
	 * Returns 0 on success, or -1 on any exception or a failed best buy/sell decode. Fields 5 to
	 * 23 are consumed in order, so the read sequence must match the layout the header describes.
	 */
	public short UpdateLLFFAOTouchline(CMsgHeader p_objHeader, DataInputStream p_objDataInputStream) 
	{	
		try {

			m_nFTCode = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[5], p_objHeader.m_nBaseValue);
			// A zero entry means the field is absent from the stream, so the array keeps the bytes
			// of the previous message.
			if (p_objHeader.m_nFieldDescription[6] != 0)
				p_objDataInputStream.read(m_btInstrument, 0, 6 );

			if (p_objHeader.m_nFieldDescription[7] != 0)
				p_objDataInputStream.read(m_btSymbol, 0, 10 );
			m_nExpiryDate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[8], p_objHeader.m_nBaseValue);
			m_nStrikePrice = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[9], p_objHeader.m_nBaseValue);
			if (p_objHeader.m_nFieldDescription[10] != 0)
				p_objDataInputStream.read(m_btOptionType, 0, 2 );
			if (p_objHeader.m_nFieldDescription[11] != 0)
				p_objDataInputStream.read(m_btMarketType, 0, 1 );
			// Returning here skips the key and the dispatch, but fields already read in this call
			// stay overwritten. The next read is field 16, after the ones this call handled.
			if (-1 == m_objInfoFeedBestBuySell.Update(p_objDataInputStream, p_objHeader, 0, 12))
				return -1;

			m_nLastTradedRate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[16], p_objHeader.m_nBaseValue);
			m_nTotalTradedQty = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[17], p_objHeader.m_nBaseValue);
			if (p_objHeader.m_nFieldDescription[18] != 0)
				p_objDataInputStream.read(m_btCommodityStatus, 0, 1 );

			m_nOpenRate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[19], p_objHeader.m_nBaseValue);
			m_nHighRate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[20], p_objHeader.m_nBaseValue);
			m_nLowRate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[21], p_objHeader.m_nBaseValue);
			m_nCloseRate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[22], p_objHeader.m_nBaseValue);
			m_nPreviousClosePrice = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[23], p_objHeader.m_nBaseValue);

			// The key is built from the decoded values, e.g. FT code 7, instrument "OPT", expiry
			// 900, strike 5000, option "CE", symbol "X" gives "7:OPT:900:5000:CE:N:X:".
			m_strKeyOfData = createKey(
					m_nFTCode, 
					Utilities.RemoveNull(m_btInstrument), 
					m_nExpiryDate, 
					m_nStrikePrice, 
					Utilities.RemoveNull(m_btOptionType), 
					Utilities.RemoveNull(m_btSymbol)).toString();
			// An exception thrown inside a screen update lands in the catch below, so the call
			// returns -1 even though the fields were decoded.
			setFAOData(p_objHeader);
			return 0;
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Reads only fields 5 to 12. Expiry, strike, option type, best buy/sell, open/high/low and
	 * traded quantity are left at whatever earlier messages set.
	 */
	public short UpdateLLFSPOTTouchline(CMsgHeader p_objHeader, DataInputStream p_objDataInputStream) 
	{	
		try {
			m_nFTCode = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[5], p_objHeader.m_nBaseValue);
			if (p_objHeader.m_nFieldDescription[6] != 0)
				p_objDataInputStream.read(m_btInstrument, 0, 6 );

			if (p_objHeader.m_nFieldDescription[7] != 0)
				p_objDataInputStream.read(m_btSymbol, 0, 10 );
			if (p_objHeader.m_nFieldDescription[8] != 0)
				p_objDataInputStream.read(m_btMarketType, 0, 1 );
			m_nLastTradedRate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[9], p_objHeader.m_nBaseValue);

			m_nCloseRate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[10], p_objHeader.m_nBaseValue);
			m_nPreviousClosePrice = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[11], p_objHeader.m_nBaseValue);
			// field 12 is read from the stream but not kept
			Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[12], p_objHeader.m_nBaseValue);

			// The short key holds only the code and the symbol, e.g. FT code 7 and symbol "X" give
			// "7:X:".
			m_strKeyOfData = createKey(
					m_nFTCode, 
					Utilities.RemoveNull(m_btSymbol)).toString();
			setSPOTData(p_objHeader);
			return 0;
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Uses the same six-part key as the FAO touchline, so an open-interest message for a contract
	 * yields the same key string as that contract's FAO touchline. Here market type follows open
	 * interest, at field 12.
	 */
	public short UpdateLLFOpenInterest(CMsgHeader p_objHeader, DataInputStream p_objDataInputStream) 
	{	
		try {
			m_nFTCode = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[5], p_objHeader.m_nBaseValue);
			if (p_objHeader.m_nFieldDescription[6] != 0)
				p_objDataInputStream.read(m_btInstrument, 0, 6 );
			if (p_objHeader.m_nFieldDescription[7] != 0)
				p_objDataInputStream.read(m_btSymbol, 0, 10 );
			m_nExpiryDate = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[8], p_objHeader.m_nBaseValue);
			m_nStrikePrice = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[9], p_objHeader.m_nBaseValue);
			if (p_objHeader.m_nFieldDescription[10] != 0)
				p_objDataInputStream.read(m_btOptionType, 0, 2 );
			m_nOpenInterest = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[11], p_objHeader.m_nBaseValue);
			if (p_objHeader.m_nFieldDescription[12] != 0)
				p_objDataInputStream.read(m_btMarketType, 0, 1 );

			m_strKeyOfData = createKey(
					m_nFTCode, 
					Utilities.RemoveNull(m_btInstrument), 
					m_nExpiryDate, 
					m_nStrikePrice, 
					Utilities.RemoveNull(m_btOptionType), 
					Utilities.RemoveNull(m_btSymbol)).toString();
			setData(p_objHeader);
			return 0;
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Always inserts a literal "N" between option type and symbol and ends with a trailing colon;
	 * empty strings still produce their separators.
	 */
	private StringBuffer createKey (
			int nFTCode,
			String strInstrument,
			int nExpiryDate,
			int nStrikePrice,
			String strOptionType,
			String strSymbol
			)
	{
		StringBuffer key = new StringBuffer();
		key.append(nFTCode).append(":")
		.append(strInstrument).append(":")
		.append(nExpiryDate).append(":")
		.append(nStrikePrice).append(":")
		.append(strOptionType).append(":")
		.append("N").append(":")
		.append(strSymbol).append(":");
		return key;
	}
	
	/**
	 * Produces "code:symbol:", which cannot collide with the six-part form because that form
	 * always has seven colons.
	 */
	private StringBuffer createKey (
			int nFTCode,
			String strSymbol
			)
	{
		StringBuffer key = new StringBuffer();
		key.append(nFTCode).append(":")
		.append(strSymbol).append(":");
		return key;
	}
	
	private void setFAOData(CMsgHeader objHeader) 
	{
		// Only pages 5, 24 and 34 get a screen update; any other page gets just the alert check
		// after the switch.
		switch (AppConstants.iCurrentPage) {
		case 5:
			// On the market-watch page the target screen is chosen by MarketWatchCallingActivity:
			// "BuySell", then "Sell", otherwise the market watch itself.
			if (AppConstants.MarketWatchCallingActivity.equals("BuySell"))
			{
				MVMConstants.buySellActivity.setScripData(
					objHeader.m_nSegmentId, 
					m_strKeyOfData, 
					m_objInfoFeedBestBuySell.m_nBuyQty, 
					m_objInfoFeedBestBuySell.m_nBuyRate, 
					m_objInfoFeedBestBuySell.m_nSellQty, 
					m_objInfoFeedBestBuySell.m_nSellRate, 
					m_nCloseRate, 
					m_nPreviousClosePrice, 
					objHeader.m_nMsgTimeStamp,
					(short) m_nDivisionFactor,
					m_nOpenRate,
					m_nHighRate,
					m_nLowRate);
			}
			else if(AppConstants.MarketWatchCallingActivity.equals("Sell"))
			{
				MVMConstants.SellActivity.setScripData(
						objHeader.m_nSegmentId, 
						m_strKeyOfData, 
						m_objInfoFeedBestBuySell.m_nBuyQty, 
						m_objInfoFeedBestBuySell.m_nBuyRate, 
						m_objInfoFeedBestBuySell.m_nSellQty, 
						m_objInfoFeedBestBuySell.m_nSellRate, 
						m_nCloseRate, 
						m_nPreviousClosePrice, 
						objHeader.m_nMsgTimeStamp,
						(short) m_nDivisionFactor,
						m_nOpenRate,
						m_nHighRate,
						m_nLowRate);
			}

			else {
				MVMConstants.marketwatch.setScripData(
						objHeader.m_nSegmentId,
						m_strKeyOfData,
						m_objInfoFeedBestBuySell.m_nBuyQty,
						m_objInfoFeedBestBuySell.m_nBuyRate,
						m_objInfoFeedBestBuySell.m_nSellQty,
						m_objInfoFeedBestBuySell.m_nSellRate,
						m_nCloseRate,
						m_nPreviousClosePrice,
						objHeader.m_nMsgTimeStamp,
						(short) m_nDivisionFactor,
						m_nOpenRate,
						m_nHighRate,
						m_nLowRate);
			}break;
		case 24:
			// Only the first four entries (buy qty, buy rate, sell qty, sell rate) are filled; the
			// other sixteen stay null. Rates are formatted through ConvertToDecimal with the local
			// division factor and the segment.
			String[] data = new String[20];
			data[0] = Utilities.ToString(m_objInfoFeedBestBuySell.m_nBuyQty);
			data[1] = Utilities.ConvertToDecimal(m_objInfoFeedBestBuySell.m_nBuyRate, m_nDivisionFactor, objHeader.m_nSegmentId);
			data[2] = Utilities.ToString(m_objInfoFeedBestBuySell.m_nSellQty);
			data[3] = Utilities.ConvertToDecimal(m_objInfoFeedBestBuySell.m_nSellRate, m_nDivisionFactor, objHeader.m_nSegmentId);
			MVMConstants.marketdepth.setData(
					objHeader.m_nSegmentId, m_strKeyOfData, 
					data,
					m_nCloseRate,
					m_nTotalTradedQty, 
					m_nOpenRate, 
					m_nHighRate, 
					m_nLowRate, 
					m_nPreviousClosePrice, 
					0,
					0,
					objHeader.m_nMsgTimeStamp, 
					AppConstants.objTagDataMD.iDivisionFactor, 
					0, 
					0); 
			break;
		case 34:
			// Total traded quantity is passed in two consecutive argument positions.
			MVMConstants.interactivechart.updateLiveChart(
					objHeader.m_nMsgTimeStamp, 
					m_nCloseRate, 
					m_nOpenRate, 
					m_nHighRate, 
					m_nLowRate, 
					m_nPreviousClosePrice, 
					m_nTotalTradedQty, 
					m_nTotalTradedQty, 
					"" + Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp)
					, m_nDivisionFactor,m_strKeyOfData, objHeader.m_nSegmentId);
			break;
		default:
			break;
		}
		// Runs after any page branch, but is skipped when a screen update throws, because the
		// exception leaves this method.
		AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nCloseRate, objHeader.m_nMsgTimeStamp );
	}

	private void setSPOTData(CMsgHeader objHeader) 
	{
		switch (AppConstants.iCurrentPage) {
		case 24:
			// The array is passed with all twenty entries null. Traded quantity and open/high/low
			// go as 0 because SPOT messages do not carry them.
			String[] data = new String[20];
			MVMConstants.marketdepth.setData(
					objHeader.m_nSegmentId, m_strKeyOfData, 
					data,
					m_nCloseRate,
					0, 
					0, 
					0, 
					0, 
					m_nPreviousClosePrice, 
					0,
					0,
					objHeader.m_nMsgTimeStamp, 
					m_nDivisionFactor, 
					0, 
					0); 
			break;
		case 5:
			// Best buy/sell quantities and rates, and open/high/low, are sent as 0 for SPOT rows.
			MVMConstants.marketwatch.setScripData(
					objHeader.m_nSegmentId, 
					m_strKeyOfData, 
					0, 
					0, 
					0, 
					0, 
					m_nCloseRate, 
					m_nPreviousClosePrice, 
					objHeader.m_nMsgTimeStamp,
					(short) m_nDivisionFactor,
					0,
					0,
					0);
			break;
		case 34:
			// Unlike the other SPOT branches, the chart receives the stored open/high/low and
			// traded quantity, which SPOT messages never update.
			MVMConstants.interactivechart.updateLiveChart(
					objHeader.m_nMsgTimeStamp, 
					m_nCloseRate, 
					m_nOpenRate, 
					m_nHighRate, 
					m_nLowRate, 
					m_nPreviousClosePrice, 
					m_nTotalTradedQty, 
					m_nTotalTradedQty, 
					"" + Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp)
					, m_nDivisionFactor,m_strKeyOfData, objHeader.m_nSegmentId);
			break;
		default:
			break;
		}
		AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nCloseRate, objHeader.m_nMsgTimeStamp );
	}
	
	/**
	 * Only the market-depth page uses open interest, and no alert check runs for these messages.
	 */
	private void setData(CMsgHeader objHeader) 
	{
		switch (AppConstants.iCurrentPage) {
		case 24:
			MVMConstants.marketdepth.setOpenInt(
					objHeader.m_nSegmentId, 
					m_strKeyOfData,
					m_nOpenInterest);
			break;
		}
	}
	

}
