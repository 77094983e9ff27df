/*
 * Decodes one derivatives touchline record from a feed stream into this object's fields, builds a
 * colon-separated key from the contract fields, and passes the values to whichever screen
 * AppConstants.iCurrentPage names. UpdateLLF and UpdateLLFOpenInterest take each numeric field's
 * encoding from the header's descriptor array through Utilities.processDataType, and read a text
 * field only when its descriptor is non-zero. UpdateNSEFAO, UpdateNSEFAOBestFive and
 * UpdateNSEFAOOpenInterest read a fixed big-endian layout instead. Every method writes into the
 * same members, so a field that a call does not read keeps its earlier value. Quote updates end in
 * setData, open-interest updates end in setOpenInterest, and each Update method returns 0 on
 * success and -1 on failure.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedNSEFAOTouchline 
{
	private int				m_nFTCode ;
	private byte[]			m_btInstrument ;
	private byte[]			m_btSymbol ;
	private int				m_nExpiryDate ;
	private int				m_nStrikePrice ;
	private byte[]			m_btOptionType ;
	private byte[]			m_btMarketType ;
	/**
	 * Decodes the best buy/sell level for UpdateLLF; its rate and quantity members are copied into
	 * the four best-order fields below.
	 */
	private InfoFeedBestBuySell	m_objInfoFeedBestBuySell ;
	private int				m_nLastTradedPrice ;
	private int				m_nTotalTradedQty ;
	private byte[]			m_btSecurityStatus;
	private int				m_nOpeningPrice ;
	private int				m_nHighPrice ;
	private int				m_nLowPrice ;
	private int				m_nClosingPrice ;
	private int				m_nPreviousClosePrice ;
	private int				m_nAverageTradedPrice ;
	private int				m_nTotalTurnover ;
	
	private int				m_nOpenInterest;

	private int m_nBestBuyOrderPrice;
	private int m_nBestBuyOrderQty;
	private int m_nBestSellOrderPrice;
	private int m_nBestSellOrderQty;
	private int m_nTotalBuyQty;
	private int m_nTotalSellQty;
	/**
	 * These four 8-byte values are filled only by the fixed layouts, in UpdateNSEFAO and
	 * UpdateNSEFAOBestFive.
	 */
	private long m_nCEForExp;
	private long m_nPEForExp;
	private long m_nCEForAllExp;
	private long m_nPEForAllExp;
	private char[] reservedField;
	
	/**
	 * The timestamp and the four 20-level aggregates below are filled only by
	 * UpdateNSEFAOBestFive.
	 */
	private int m_nNSEMsgTimeStamp;
	private int m_nTBQ20;
	private int m_nTAQ20;
	private int m_nWABP20;
	private int m_nWASP20;
	
	/**
	 * Depth levels below the best order, one slot per level. The depth constructor sizes them and
	 * the no-argument constructor leaves them null. UpdateNSEFAOBestFive writes four levels, so it
	 * needs at least four slots.
	 */
	private int[] m_nBestBuyPrice;
	private int[] m_nBestBuyQyt;
	private int[] m_nBestSellPrice;
	private int[] m_nBestSellQyt;
	/**
	 * Identifies the contract to the screens and to the alert check; rebuilt by every Update
	 * method before any screen call.
	 */
	private String m_strKeyOfData;
	
	/**
	 * Passed unchanged to the screens as the price scale; both constructors assign 2 again.
	 */
	private int m_nDivisionFactor = 2;
	
	
	
	
	/**
	 * The byte buffers are sized for the fixed layouts: 7, 11, 3 and 1 bytes. The four depth
	 * arrays get iNoOfDepth slots each.
	 */
	public InfoFeedNSEFAOTouchline(int iNoOfDepth)
	{
		m_nFTCode = 0						;
		m_btInstrument = new byte[7]		;
		m_btSymbol = new byte[11]			;
		m_nExpiryDate = 0					;	
		m_nStrikePrice = 0					;
		m_btOptionType = new byte[3]		;
		m_btMarketType = new byte[1]		;
		m_nLastTradedPrice = 0				;
		m_nTotalTradedQty = 0				;
		m_btSecurityStatus = new byte[1]	;
		m_nOpeningPrice = 0					;
		m_nHighPrice = 0					;
		m_nLowPrice = 0						;
		m_nClosingPrice = 0					;
		m_nPreviousClosePrice = 0			;
		m_nAverageTradedPrice = 0			;
		m_nTotalTurnover = 0				;
		m_nOpenInterest = 0;
		
		m_nBestBuyOrderPrice=0;
		m_nBestBuyOrderQty=0;
		m_nBestSellOrderPrice=0;
		m_nBestSellOrderQty=0;
		m_nTotalBuyQty = 0;
		m_nTotalSellQty = 0;
		
		m_nCEForExp=0;
		m_nPEForExp=0;
		m_nCEForAllExp=0;
		m_nPEForAllExp=0;
		reservedField=new char[41];
		
		m_nNSEMsgTimeStamp=0;
		m_nTBQ20=0;
		m_nTAQ20=0;
		m_nWABP20=0;
		m_nWASP20=0;
		
		m_nBestBuyPrice=new int[iNoOfDepth];
		m_nBestBuyQyt=new int[iNoOfDepth];
		m_nBestSellPrice=new int[iNoOfDepth];
		m_nBestSellQyt=new int[iNoOfDepth];
		
		m_strKeyOfData="";
		m_nDivisionFactor=2;
		
		
		m_objInfoFeedBestBuySell = new InfoFeedBestBuySell() ;
	}
	
	/**
	 * Same setup as the depth constructor but leaves the four depth arrays null, so on this
	 * instance UpdateNSEFAOBestFive ends in an exception and returns -1.
	 */
	public InfoFeedNSEFAOTouchline()
	{
		m_nFTCode = 0						;
		m_btInstrument = new byte[7]		;
		m_btSymbol = new byte[11]			;
		m_nExpiryDate = 0					;	
		m_nStrikePrice = 0					;
		m_btOptionType = new byte[3]		;
		m_btMarketType = new byte[1]		;
		m_nLastTradedPrice = 0				;
		m_nTotalTradedQty = 0				;
		m_btSecurityStatus = new byte[1]	;
		m_nOpeningPrice = 0					;
		m_nHighPrice = 0					;
		m_nLowPrice = 0						;
		m_nClosingPrice = 0					;
		m_nPreviousClosePrice = 0			;
		m_nAverageTradedPrice = 0			;
		m_nTotalTurnover = 0				;
		m_nOpenInterest = 0;
		
		m_nBestBuyOrderPrice=0;
		m_nBestBuyOrderQty=0;
		m_nBestSellOrderPrice=0;
		m_nBestSellOrderQty=0;
		m_nTotalBuyQty = 0;
		m_nTotalSellQty = 0;
		
		m_nCEForExp=0;
		m_nPEForExp=0;
		m_nCEForAllExp=0;
		m_nPEForAllExp=0;
		reservedField=new char[41];
		
		m_nNSEMsgTimeStamp=0;
		m_nTBQ20=0;
		m_nTAQ20=0;
		m_nWABP20=0;
		m_nWASP20=0;
		
		m_strKeyOfData="";
		m_nDivisionFactor=2;
		
		
		m_objInfoFeedBestBuySell = new InfoFeedBestBuySell() ;
	}

	/**
	 * Field descriptors are read in order from index 5 to 25, and each decoded value is cast to
	 * int. A zero descriptor on a text field skips the read, so that buffer keeps its earlier
	 * bytes.
	 */
	public short UpdateLLF(CMsgHeader objMsgHeader, DataInputStream dis)
	{
		try
		{
			//field 1
			m_nFTCode = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
			
			
			//few fields are not available 
			if(objMsgHeader.m_nFieldDescription[6] != 0){
				// Reads one byte fewer than the buffer holds (6 of 7); the fixed layouts fill all
				// 7.
				dis.read(m_btInstrument, 0, 6);
				
			}
			if(objMsgHeader.m_nFieldDescription[7] != 0){
				dis.read(m_btSymbol, 0, 10);
			}
			m_nExpiryDate = (int)Utilities.processDataType(dis, 
					objMsgHeader.m_nFieldDescription[8], objMsgHeader.m_nBaseValue) ;
			
			m_nStrikePrice = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue)  ;
			
			if(objMsgHeader.m_nFieldDescription[10] != 0){
				dis.read(m_btOptionType,0, 2) ;
			}
			if(objMsgHeader.m_nFieldDescription[11] != 0){
				dis.read(m_btMarketType, 0, 1) ;
			}
			// Descriptors 12 to 15 belong to the best buy/sell block, which is why the next field
			// uses index 16. The block's values become this record's best orders for setData.
			if(-1 == m_objInfoFeedBestBuySell.Update(dis, objMsgHeader,0, 12))
			{
				// A failed best buy/sell decode stops the record before the key is rebuilt or any
				// screen is told.
				return -1 ;
			}
			m_nBestBuyOrderPrice = m_objInfoFeedBestBuySell.m_nBuyRate;
			m_nBestBuyOrderQty = m_objInfoFeedBestBuySell.m_nBuyQty;
			m_nBestSellOrderPrice = m_objInfoFeedBestBuySell.m_nSellRate;
			m_nBestSellOrderQty = m_objInfoFeedBestBuySell.m_nSellQty;
			m_nLastTradedPrice = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[16], objMsgHeader.m_nBaseValue)  ;
			
			m_nTotalTradedQty = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[17], objMsgHeader.m_nBaseValue)  ;

			if(objMsgHeader.m_nFieldDescription[18] != 0){
				dis.read(m_btSecurityStatus, 0, 1) ;
			}
			
			m_nOpeningPrice = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[19], objMsgHeader.m_nBaseValue)  ;
			
			m_nHighPrice = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[20], objMsgHeader.m_nBaseValue)  ;
			
			m_nLowPrice = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[21], objMsgHeader.m_nBaseValue)  ;

			m_nClosingPrice = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[22], objMsgHeader.m_nBaseValue)  ;
					
			m_nPreviousClosePrice = (int)Utilities.processDataType(dis,
					objMsgHeader.m_nFieldDescription[23], objMsgHeader.m_nBaseValue)  ;
			
			m_nAverageTradedPrice = (int)Utilities.processDataType(dis,
				objMsgHeader.m_nFieldDescription[24], objMsgHeader.m_nBaseValue)  ;

			m_nTotalTurnover = (int)Utilities.processDataType(dis,
				objMsgHeader.m_nFieldDescription[25], objMsgHeader.m_nBaseValue)  ;
			
			// The symbol is not part of the key, so two records that differ only in symbol produce
			// the same key.
			m_strKeyOfData=createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType)).toString();
			
			setData(objMsgHeader);
			
			
			
		}
		catch(Exception ex)
		{
			return -1 ;
		}	
		
		return 0 ;
}

	/**
	 * The fixed layout must be read in exactly this order. readInt and readLong consume 4 and 8
	 * big-endian bytes, so moving any read shifts every later field.
	 */
	public short UpdateNSEFAO(CMsgHeader objMsgHeader, DataInputStream dis)
	{
		
		try 
		{
			//field 1
			m_nFTCode = dis.readInt() ;
			//field 2
			dis.read(m_btInstrument, 0, 7) ;
			//field 3
			dis.read(m_btSymbol, 0, 11) ;
			//field 4
			m_nExpiryDate = dis.readInt() ;
			//field 5
			m_nStrikePrice = dis.readInt() ;
			
			dis.read(m_btOptionType,0, 3) ;
			
			dis.read(m_btMarketType, 0, 1) ;
			
			m_nBestBuyOrderPrice= dis.readInt();
			m_nBestBuyOrderQty=dis.readInt();
			m_nBestSellOrderPrice=dis.readInt();
			m_nBestSellOrderQty=dis.readInt();
			
			
			m_nLastTradedPrice = dis.readInt();
			
			m_nTotalTradedQty = dis.readInt() ;
			
			dis.read(m_btSecurityStatus,0,1);
			
			m_nOpeningPrice = dis.readInt() ;
				
			m_nHighPrice = dis.readInt() ;
					
			m_nLowPrice = dis.readInt() ;
					
			m_nClosingPrice = dis.readInt() ;
					
			m_nPreviousClosePrice = dis.readInt() ;
				
			m_nAverageTradedPrice = dis.readInt() ;
				
			m_nTotalTurnover = dis.readInt() ;
				
			m_nTotalBuyQty=dis.readInt();
			
			m_nTotalSellQty=dis.readInt();
			
			m_nCEForExp=dis.readLong();
			m_nPEForExp=dis.readLong();
			m_nCEForAllExp=dis.readLong();
			m_nPEForAllExp=dis.readLong();
			
			// Steps over 41 reserved bytes without storing them, so the stream ends up past the
			// whole record.
			dis.skipBytes(41);
			
			m_strKeyOfData=createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType)).toString();
			
			setData(objMsgHeader);
			
		} 
		catch (Exception ex) 
		{
			return -1 ;
		}
		
		return 0 ;
	}

	/**
	 * Uses the same layout as UpdateNSEFAO, followed by the timestamp, the four 20-level
	 * aggregates and four more depth levels.
	 */
	public short UpdateNSEFAOBestFive(CMsgHeader objMsgHeader, DataInputStream dis)
	{
		try 
		{
			//field 1
			m_nFTCode = dis.readInt() ;
			//field 2
			dis.read(m_btInstrument, 0, 7) ;
			//field 3
			dis.read(m_btSymbol, 0, 11) ;

			//field 4
			m_nExpiryDate = dis.readInt() ;
			//field 5
			m_nStrikePrice = dis.readInt() ;
			
			dis.read(m_btOptionType,0, 3) ;
			
			dis.read(m_btMarketType, 0, 1) ;
			
			m_nBestBuyOrderPrice= dis.readInt();
			m_nBestBuyOrderQty=dis.readInt();
			m_nBestSellOrderPrice=dis.readInt();
			m_nBestSellOrderQty=dis.readInt();
			
			
			m_nLastTradedPrice = dis.readInt();

			m_nTotalTradedQty = dis.readInt() ;
			
			dis.read(m_btSecurityStatus,0,1);
			
			m_nOpeningPrice = dis.readInt() ;
				
			m_nHighPrice = dis.readInt() ;
					
			m_nLowPrice = dis.readInt() ;
					
			m_nClosingPrice = dis.readInt() ;
					
			m_nPreviousClosePrice = dis.readInt() ;
				
			m_nAverageTradedPrice = dis.readInt() ;
				
			m_nTotalTurnover = dis.readInt() ;
			
			m_nTotalBuyQty=dis.readInt();
			
			m_nTotalSellQty=dis.readInt();
			
			m_nCEForExp=dis.readLong();
			
			m_nPEForExp=dis.readLong();
			
			m_nCEForAllExp=dis.readLong();
			
			m_nPEForAllExp=dis.readLong();
			
			dis.skipBytes(41);
			
			m_nNSEMsgTimeStamp=dis.readInt();
			
			m_nTBQ20=dis.readInt();
			
			m_nTAQ20=dis.readInt();
			
			m_nWABP20=dis.readInt();
			
			m_nWASP20=dis.readInt();
			
			// Each level takes 16 bytes: buy price, buy qty, sell price, sell qty. If the arrays
			// are shorter than four or null, the exception comes after the earlier fields are
			// already stored, and the method returns -1 without calling setData.
			for(int i=0;i<4;i++)
			{
				m_nBestBuyPrice[i]=dis.readInt();
				m_nBestBuyQyt[i]=dis.readInt();
				m_nBestSellPrice[i]=dis.readInt();
				m_nBestSellQyt[i]=dis.readInt();
			}
					
			m_strKeyOfData=createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType)).toString();
			
			setData(objMsgHeader);
			
			
		} 
		catch (Exception ex) 
		{
			return -1 ;
		}
		
		return 0 ;
	}
    /**
     * Open interest comes before the market type in this layout, unlike the quote layouts, which
     * carry no open interest at all.
     */
    public short UpdateNSEFAOOpenInterest(CMsgHeader objMsgHeader, DataInputStream dis)
	{
		try 
		{
			//field 1
			m_nFTCode = dis.readInt() ;
			//field 2
			
			if(objMsgHeader.m_nSegmentId==4)
			{
				dis.read(m_btSymbol,0, 11);
				dis.read(m_btInstrument, 0, 7) ;
			}
			else
			{
				dis.read(m_btInstrument, 0, 7) ;
				dis.read(m_btSymbol, 0, 11) ;
			}

			//field 4
			m_nExpiryDate = dis.readInt() ;
			//field 5
			m_nStrikePrice = dis.readInt() ;
			
			dis.read(m_btOptionType,0, 3) ;
			
			
            m_nOpenInterest = dis.readInt() ;
			
			dis.read(m_btMarketType,0, 1) ;
					
			m_strKeyOfData=createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType)).toString();
			
			// Only the depth page receives open interest; setData and the alert check are not run
			// for this record.
			setOpenInterest(objMsgHeader);
			
			
		} 
		catch (Exception ex) 
		{
			return -1 ;
		}
		
		return 0 ;
	}
    
    /**
     * In segment 4, descriptor 6 governs the symbol and descriptor 7 the instrument; elsewhere
     * they are the other way round. Index 11 carries open interest and index 12 the market type.
     */
    public short UpdateLLFOpenInterest(CMsgHeader objMsgHeader, DataInputStream dis)
	{
		try 
		{
			//field 1
			m_nFTCode = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
			
			//field 2
			if(objMsgHeader.m_nSegmentId==4)
			{
				if(objMsgHeader.m_nFieldDescription[6] != 0){
					dis.read(m_btSymbol, 0, 10) ;
				}
				if(objMsgHeader.m_nFieldDescription[7] != 0){
					dis.read(m_btInstrument, 0, 6) ;
				}
			}
			else
			{
				if(objMsgHeader.m_nFieldDescription[6] != 0){
					dis.read(m_btInstrument, 0, 6) ;
				}
				if(objMsgHeader.m_nFieldDescription[7] != 0){
					dis.read(m_btSymbol, 0, 10) ;
				}
			}

			//field 4
			m_nExpiryDate = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[8], objMsgHeader.m_nBaseValue);
			//field 5
			m_nStrikePrice = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[10] != 0){
				dis.read(m_btOptionType,0, 2) ;
			}
			
			
            m_nOpenInterest = (int)Utilities.processDataType(dis, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
			
            if(objMsgHeader.m_nFieldDescription[12] != 0){
				dis.read(m_btMarketType, 0, 1) ;
			}
					
			m_strKeyOfData=createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType)).toString();
			
			setOpenInterest(objMsgHeader);
			
			
		} 
		catch (Exception ex) 
		{
			return -1 ;
		}
		
		return 0 ;
	}

	/**
	 * Joins the six values with a colon after each one. For example, ftCode 101, expiry 5,
	 * instrument "ABC", strike 0, option "XX" and market "N" give "101:5:ABC:0:XX:N:".
	 */
	private StringBuffer createKey(int ftCode, int expiryDate, String instrument, int strikePrice, String optionType, String marketType)
	{
		StringBuffer sbResult=new StringBuffer();
		
		sbResult.append(ftCode).append(":").append(expiryDate).append(":").append(instrument).append(":").append(strikePrice)
				.append(":").append(optionType).append(":").append(marketType).append(":");
		
		return sbResult;
	}
	
	/**
	 * Sends the current values to the visible screen. Any exception is swallowed, and the alert
	 * check below still runs.
	 */
	private void setData(CMsgHeader objHeader)
	{
		try
		{
			
			
			
			// Only pages 5, 24 and 34 receive quote data; on any other page only the alert check
			// below runs.
			switch(AppConstants.iCurrentPage)
			{
				case 5:
				{			
					// On the market watch page the target screen is chosen by
					// MarketWatchCallingActivity. "BuySell" and "Sell" go to their own activities,
					// and anything else goes to the market watch list.
					if(AppConstants.MarketWatchCallingActivity.equals("BuySell"))
					{		
						MVMConstants.buySellActivity.setScripData(objHeader.m_nSegmentId,  m_strKeyOfData, m_nBestBuyOrderQty, m_nBestBuyOrderPrice,
												m_nBestSellOrderQty, m_nBestSellOrderPrice, m_nClosingPrice, 
												m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)m_nDivisionFactor,m_nOpeningPrice,
												m_nHighPrice,m_nLowPrice);
					}
					else if(AppConstants.MarketWatchCallingActivity.equals("Sell"))
					{
						MVMConstants.SellActivity.setScripData(objHeader.m_nSegmentId,  m_strKeyOfData, m_nBestBuyOrderQty, m_nBestBuyOrderPrice,
												m_nBestSellOrderQty,m_nBestSellOrderPrice, m_nClosingPrice, 
												m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)m_nDivisionFactor,m_nOpeningPrice,
												m_nHighPrice,m_nLowPrice);
					}
					else
					{
						
						MVMConstants.marketwatch.setScripData(objHeader.m_nSegmentId,  m_strKeyOfData, m_nBestBuyOrderQty, m_nBestBuyOrderPrice,
												m_nBestSellOrderQty, m_nBestSellOrderPrice, m_nClosingPrice, 
												m_nPreviousClosePrice, objHeader.m_nMsgTimeStamp, (short)m_nDivisionFactor,m_nOpeningPrice,
												m_nHighPrice,m_nLowPrice);
					}
					
					break;
				}
				case 24:
				{
					String [] strBestBuySell = new String [20]; //qty/price of best buy and sell for five levels
					// Slots 0 to 3 hold the best level as buy qty, buy price, sell qty, sell
					// price; each deeper level i fills slots 4*(i+1) to 4*(i+1)+3.
					strBestBuySell[0] = Utilities.ToString(m_nBestBuyOrderQty);
					// Depth prices are formatted with AppConstants.objTagDataMD.iDivisionFactor,
					// while the depth page also receives this record's m_nDivisionFactor
					// separately.
					strBestBuySell[1] =Utilities.ConvertToDecimal(m_nBestBuyOrderPrice, AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId) ;
					
					strBestBuySell[2] = Utilities.ToString(m_nBestSellOrderQty);
					strBestBuySell[3] = Utilities.ConvertToDecimal(m_nBestSellOrderPrice, AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId) ;
					// With a single-slot depth array the loop is skipped, so slots 4 to 19 stay
					// null.
					if(m_nBestBuyPrice.length>1)
					{
						for(int i=0;i<4;i++)
						{
							try
							{
								strBestBuySell[4*(i+1)] = Utilities.ToString(m_nBestBuyQyt[i]);
								strBestBuySell[4*(i+1)+1] = Utilities.ConvertToDecimal(m_nBestBuyPrice[i], AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId) ;
								
								strBestBuySell[4*(i+1)+2] = Utilities.ToString(m_nBestSellQyt[i]);
								strBestBuySell[4*(i+1)+3] = Utilities.ConvertToDecimal(m_nBestSellPrice[i], AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId) ;
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
								// With two depth slots, levels 0 and 1 fill slots 4 to 11, level 2
								// goes out of bounds, and slots 12 to 19 stay null.
								break;
							}
						}
					}
					
					MVMConstants.marketdepth.setData(objHeader.m_nSegmentId, m_strKeyOfData, strBestBuySell, m_nClosingPrice, m_nTotalTradedQty, m_nOpeningPrice, m_nHighPrice, m_nLowPrice, m_nPreviousClosePrice,m_nTotalBuyQty,m_nTotalSellQty,
							objHeader.m_nMsgTimeStamp, m_nDivisionFactor,m_nAverageTradedPrice,m_nTotalTurnover);
					break;
				}
				
				case 34:
				{
					// The chart receives the closing price as its latest value, together with the
					// formatted header timestamp.
					MVMConstants.interactivechart.updateLiveChart
					(objHeader.m_nMsgTimeStamp, m_nClosingPrice,  m_nOpeningPrice,
					 m_nHighPrice,  m_nLowPrice, m_nPreviousClosePrice, m_nTotalTradedQty,
					 m_nTotalTradedQty,Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp), m_nDivisionFactor,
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
			// Runs for every page with the closing price, even if the screen update threw.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClosingPrice, objHeader.m_nMsgTimeStamp);
		}
		catch(Exception ex)
		{
		}		
		
		
		
	}

	/**
	 * Open interest is shown only on the depth page; other pages ignore it.
	 */
	private void setOpenInterest(CMsgHeader objMsgHeader) {
		if(AppConstants.iCurrentPage == 24 )
		{
			MVMConstants.marketdepth.setOpenInt(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_nOpenInterest);			
		}
		
	}
}
