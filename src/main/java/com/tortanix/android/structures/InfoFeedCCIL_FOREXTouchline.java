/*
 * Parses a fixed 134-byte binary touchline record from a DataInputStream, keys it by feed code and
 * composite symbol, and forwards the prices to the market watch or chart screen and then to the
 * alert check. Update returns 0 after setData, or -1 if any read or the key step throws, in which
 * case no screen or alert update happens.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedCCIL_FOREXTouchline {

	private int m_nFTCode;
	private byte[] m_btSource;
	private byte[] m_btTradeType;
	private byte[] m_btExchangeSymbol;
	private byte[] m_btCompositeSymbol;
	/**
	 * Read as an 8-byte double in this format.
	 */
	private double m_nTradeSeqNumber;
	private int m_nOpeningPrice;
	private int m_nHighPrice;
	private int m_nLowPrice;
	private int m_nClosingPrice;
	private int m_nLastTradePrice;
	private int m_nPreviousClosePrice;
	private int m_nLastTradeDate;
	private int m_nSettlementDate;
	private double m_nPriceMultiplier;
	private int m_nConversionMultiplier;
	private int m_nLastTradeTime;
		
	private int m_nDivisionFactor;
	private String m_strKeyOfData;
	
	public InfoFeedCCIL_FOREXTouchline() {
		m_nFTCode = 0;
		// Sizes match the readFully lengths in Update: three 11-byte fields and a 41-byte
		// composite symbol.
		m_btSource = new byte[11];
		m_btTradeType = new byte[11];
		m_btExchangeSymbol = new byte[11];
		m_btCompositeSymbol = new byte[41];
		m_nTradeSeqNumber = 0;
		m_nOpeningPrice = 0 ;
		m_nHighPrice = 0;
		m_nLowPrice = 0;
		m_nClosingPrice = 0;
		m_nLastTradePrice = 0;
		m_nPreviousClosePrice = 0;
		m_nLastTradeDate = 0;
		m_nSettlementDate = 0;
		m_nPriceMultiplier = 0;
		m_nConversionMultiplier = 0;
		m_nLastTradeTime = 0;
		m_strKeyOfData = "";
		
	}

	/**
	 * The exchange symbol is read before the trade type, unlike the field order above. Totals: 78
	 * bytes of code and text, then 56 bytes of numbers.
	 */
	public short Update(CMsgHeader objHeader, DataInputStream in) {
		try {
			
			m_nFTCode = in.readInt();
			in.readFully(m_btSource, 0, 11);
			in.readFully(m_btExchangeSymbol, 0, 11);
			in.readFully(m_btTradeType, 0, 11);
			in.readFully(m_btCompositeSymbol,0,41);
			
			m_nTradeSeqNumber = in.readDouble();
			m_nOpeningPrice = in.readInt();
			m_nHighPrice = in.readInt();
			m_nLowPrice = in.readInt();
			m_nClosingPrice = in.readInt();
			m_nLastTradePrice = in.readInt();
			m_nPreviousClosePrice = in.readInt();
			m_nLastTradeDate = in.readInt();
			m_nSettlementDate = in.readInt();
			m_nPriceMultiplier = in.readDouble();
			m_nConversionMultiplier = in.readInt();
			m_nLastTradeTime = in.readInt();
			
			// Only the code and the composite symbol identify the record; source, trade type and
			// exchange symbol do not enter the key.
			m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btCompositeSymbol)).toString();
			
			setData(objHeader);
						
			return 0;
		} catch (Exception err) {
			return -1;
		}
	}
	
	/**
	 * Replaces every '^' with '#' before joining, e.g. code 3 and "X^Y" give "3:X#Y:".
	 */
	private StringBuffer createKey(int nFTCode, String strCompSym) {
		StringBuffer sbKey = new StringBuffer();
		strCompSym=strCompSym.replace('^','#');
		return sbKey.append(nFTCode).append(":").append(strCompSym).append(":");
	}
	

	private void setData(CMsgHeader objHeader)
	{
		try
		{					
			switch(AppConstants.iCurrentPage)
			{
				// The buy and sell slots get zeros, since this record carries no book. The
				// multiplier is cast to short, dropping any fraction.
				case 5: // market watch page
				
					{
						if(AppConstants.MarketWatchCallingActivity.equals("BuySell"))
						{
							MVMConstants.buySellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 
							0, 0, 0,
							(int)m_nClosingPrice, (int)m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)m_nPriceMultiplier,
							(int)m_nOpeningPrice, (int)m_nHighPrice, (int)m_nLowPrice);
						}
					
						else if(AppConstants.MarketWatchCallingActivity.equals("Sell"))
						{
							MVMConstants.SellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 
							0, 0, 0,
							(int)m_nClosingPrice, (int)m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)m_nPriceMultiplier,
							(int)m_nOpeningPrice, (int)m_nHighPrice, (int)m_nLowPrice);
						
						}else
							{
							MVMConstants.marketwatch.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, 0, 
						0, 0, 0,
						(int)m_nClosingPrice, (int)m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)m_nPriceMultiplier,
						(int)m_nOpeningPrice, (int)m_nHighPrice, (int)m_nLowPrice);
							}
					}
					break;
				// There is no market depth case, so page 24 gets no update from this record. The
				// chart gets zero volumes and a literal division factor of 4.
				case 34: // interactive chart page
				{
					MVMConstants.interactivechart.updateLiveChart(objHeader.m_nMsgTimeStamp, (int)m_nClosingPrice, (int)m_nOpeningPrice, (int)m_nHighPrice, (int)m_nLowPrice, (int)m_nPreviousClosePrice,0, 0, ""+Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp), 4, m_strKeyOfData,objHeader.m_nSegmentId);
				}
				break;
			}
		}catch(Exception err){
			System.out.println("InfoFeedCCIL_FOREXTouchline:setData-> "+ err.toString());
		}
		try
		{
			// Runs whatever the page, using the closing price as the alert value.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData, (int)m_nClosingPrice, objHeader.m_nMsgTimeStamp);
		}catch(Exception err){
			System.out.println("InfoFeedCCIL_FOREXTouchline:setData-> "+ err.toString());
		}
		
		
		
		
	}
}
