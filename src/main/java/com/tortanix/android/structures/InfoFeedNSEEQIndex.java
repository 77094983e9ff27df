/*
 * Decodes an index feed message into open, close, high, low and previous close values. The values
 * are keyed as the FT code followed by ":0". UpdateLLF reads the fields in header order, builds
 * the key, and pushes close and previous close to the market watch and main fragment when they
 * exist. It then sends the values to the screen chosen by AppConstants.iCurrentPage and runs the
 * alert check on the close value. It returns 0 on success and -1 if decoding or the index push
 * throws.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedNSEEQIndex {

	private int m_nFTCode = 0;
	/**
	 * Seventeen bytes are read at most, so the final byte stays 0. The name is read but not used
	 * in the key or any update.
	 */
	private byte[] m_btIndexName = new byte[18];
	private int m_nCurrentIndexValue = 0;
	private int m_nOpenIndexValue = 0;
	private int m_nCloseIndexValue = 0;
	private int m_nHighIndexValue = 0;
	private int m_nLowIndexValue = 0;
	private int m_nPercentChange = 0;
	private int m_nYearlyHighIndexValue = 0;
	private int m_nYearlyLowIndexValue = 0;
	private int m_nPreviousClosingIndex = 0;

	private String m_strKeyOfData = "";
	private int m_nDivisionFactor = 2;

	/**
	 * Fields 5 to 11 are consumed in order; the index name is read only when its field flag is
	 * non-zero, and otherwise keeps the previous message's bytes.
	 */
	public short UpdateLLF(CMsgHeader p_objHeader, DataInputStream p_objDataInputStream) {

		try {
			
			m_nFTCode = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[5], p_objHeader.m_nBaseValue);
			if (p_objHeader.m_nFieldDescription[6] != 0)
				p_objDataInputStream.read(m_btIndexName, 0, 17 );

			m_nOpenIndexValue = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[7], p_objHeader.m_nBaseValue);
			m_nCloseIndexValue = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[8], p_objHeader.m_nBaseValue);
			m_nHighIndexValue = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[9], p_objHeader.m_nBaseValue);
			m_nLowIndexValue = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[10], p_objHeader.m_nBaseValue);
			// No separate current value is read, so the current value always equals the close just
			// decoded.
			m_nCurrentIndexValue = m_nCloseIndexValue;
			m_nPreviousClosingIndex = (int) Utilities.processDataType(p_objDataInputStream, p_objHeader.m_nFieldDescription[11], p_objHeader.m_nBaseValue);

			// For example, FT code 26000 gives the key "26000:0".
			m_strKeyOfData = createKey(m_nFTCode).toString();
			// Exceptions from these index pushes reach UpdateLLF's catch and skip setData,
			// including its alert check. Exceptions inside setData are swallowed there.
			UpdateMarketWatchIndex();
			setData(p_objHeader);
			return 0;
		}
		catch (Exception e) {
			return -1;
		}
	}

	private StringBuffer createKey (int nFTCode)
	{
		StringBuffer key = new StringBuffer();
		key.append(nFTCode).append(":0");
		return key;
	}
	/**
	 * Each target is updated only when it is non-null, so either may be absent without error.
	 */
	private void UpdateMarketWatchIndex()
	{
		if (MVMConstants.marketwatch != null)
			MVMConstants.marketwatch.setIndexData(
					m_strKeyOfData, 
					m_nCloseIndexValue, 
					m_nPreviousClosingIndex, 
					m_nDivisionFactor,
					4);
		if (MVMConstants.mainFragment != null)
			MVMConstants.mainFragment.setIndexData(
					m_strKeyOfData, 
					m_nCloseIndexValue, 
					m_nPreviousClosingIndex, 
					m_nDivisionFactor,4);
	}

	private void setData(CMsgHeader objHeader) {
		// The alert check always runs; an exception from a page update is dropped.
		try {
			switch (AppConstants.iCurrentPage) {
			case 5:
				if (AppConstants.MarketWatchCallingActivity.equals("BuySell"))
				{
					MVMConstants.buySellActivity.setScripData(
							objHeader.m_nSegmentId,
							m_strKeyOfData,
							0,
							0,
							0,
							0,
							m_nCloseIndexValue,
							m_nPreviousClosingIndex,
							objHeader.m_nMsgTimeStamp,
							(short) m_nDivisionFactor,
							m_nOpenIndexValue,
							m_nHighIndexValue,
							m_nLowIndexValue);
				}
				else if (AppConstants.MarketWatchCallingActivity.equals("Sell"))
				{
					MVMConstants.SellActivity.setScripData(
							objHeader.m_nSegmentId, 
							m_strKeyOfData, 
							0, 
							0, 
							0, 
							0, 
							m_nCloseIndexValue, 
							m_nPreviousClosingIndex, 
							objHeader.m_nMsgTimeStamp,
							(short) m_nDivisionFactor,
							m_nOpenIndexValue,
							m_nHighIndexValue,
							m_nLowIndexValue);
				}
				else {
					MVMConstants.marketwatch.setScripData(
							objHeader.m_nSegmentId, 
							m_strKeyOfData, 
							0, 
							0, 
							0, 
							0, 
							m_nCloseIndexValue, 
							m_nPreviousClosingIndex, 
							objHeader.m_nMsgTimeStamp,
							(short) m_nDivisionFactor,
							m_nOpenIndexValue,
							m_nHighIndexValue,
							m_nLowIndexValue);
				}break;
			case 24:
				// Unlike the touchline classes, all twenty entries are set to empty strings, as an
				// index has no bid or ask values.
				String[] data = new String[20];
				for (int i = 0; i < data.length; i++) {
					data[i] = "";	
				}
				
				MVMConstants.marketdepth.setData(
						objHeader.m_nSegmentId,
						m_strKeyOfData, 
						data, 
						m_nCloseIndexValue, 
						0, 
						m_nOpenIndexValue, 
						m_nHighIndexValue, 
						m_nLowIndexValue, 
						m_nPreviousClosingIndex, 
						0,
						0,
						objHeader.m_nMsgTimeStamp, 
						m_nDivisionFactor, 
						0, 
						0); 
				break;
			case 34:

				MVMConstants.interactivechart.updateLiveChart(
						objHeader.m_nMsgTimeStamp,
						m_nCloseIndexValue, 
						m_nOpenIndexValue, 
						m_nHighIndexValue, 
						m_nLowIndexValue, 
						m_nPreviousClosingIndex, 
						0, 
						0, 
						Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp)
						, m_nDivisionFactor,m_strKeyOfData, objHeader.m_nSegmentId);
				break;
			default:
				break;
			}
		}catch (Exception e) {

		} finally {
			AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nCloseIndexValue, objHeader.m_nMsgTimeStamp );
		}

	}

}
