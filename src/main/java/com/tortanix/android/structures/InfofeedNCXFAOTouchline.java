/*
 * Decodes one market-data message for a single contract from a DataInputStream into this object's
 * fields, then pushes the values to whichever screen is showing and to the alert check. Three
 * parsers handle three layouts: a fixed layout with one depth level, a layout whose field presence
 * and encoding come from the header's m_nFieldDescription entries, and a fixed layout with five
 * depth levels. Each parser reads fields strictly in wire order, builds the colon-separated key
 * with createKey, and calls setData last, returning 0 on success or -1 on any exception. Fields a
 * parser does not read keep the values left by earlier calls on the same object.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfofeedNCXFAOTouchline {
	private int 		m_nFTCode						= 0;
	private byte[] 	    m_btInstrument					= new byte[7];
	private byte[] 		m_btSymbol						= new byte[11];
	private int 		m_nExpiryDate					= 0;
	private int 		m_nStrikePrice					= 0;
	private byte[] 		m_btOptionType					= new byte[3];
	private byte[] 		m_btMarketType					= new byte[1];
	/**
	 * The depth arrays have no size until the constructor runs. All four share the length given to
	 * it, and UpdateBestFive and setData depend on that length.
	 */
	private int[] 		m_nBuyPrice;
	private int[] 		m_nBuyQty;
	private int[] 		m_nSellPrice;
	private int[]		m_nSellQty;
	private int 		m_nLastTradedPrice				= 0;
	private int 		m_nTotalTradedQty				= 0;
	private byte[] 		m_btSecurityStatus				= new byte[1];
	private int 		m_nOpeningPrice					= 0;
	private int 		m_nHighPrice					= 0;
	private int 		m_nLowPrice						= 0;  
	private int 		m_nClosingPrice					= 0;
	private int 		m_nAverageTradedPrice			= 0;
	private int 		m_nTotalBuyQty					= 0;
	private int 		m_nTotalSellQty					= 0;
	private int 		m_nTotalTurnover				= 0;
	private int 		m_nPreviousClosePrice			= 0;
	private String			m_strKeyOfData			= "";
	/**
	 * Stays 4 everywhere in this class and is handed unchanged to the screens as the division
	 * factor.
	 */
	private int 		m_nDivisionFactor				= 4;
		

	/**
	 * iMaxBestFive sets the length of the four depth arrays. UpdateBestFive writes five levels, so
	 * a value below 5 makes it throw and return -1. The page 24 branch of setData writes four
	 * strings per level into a 20-slot array, so a value above 5 makes that branch throw.
	 */
	public InfofeedNCXFAOTouchline(int iMaxBestFive)
	{
		m_nBuyPrice						= new int[iMaxBestFive];
		m_nBuyQty						= new int[iMaxBestFive];
		m_nSellPrice					= new int[iMaxBestFive];
		m_nSellQty						= new int[iMaxBestFive];
		
		m_nLastTradedPrice				= 0;
		m_nTotalTradedQty				= 0;
		m_btSecurityStatus				= new byte[1];
		m_nOpeningPrice					= 0;
		m_nHighPrice					= 0;
		m_nLowPrice						= 0;  
		m_nClosingPrice					= 0;
		m_nAverageTradedPrice			= 0;
		m_nTotalBuyQty					= 0;
		m_nTotalSellQty					= 0;
		m_nTotalTurnover				= 0;
		m_nPreviousClosePrice			= 0;
		m_strKeyOfData					= "";
		m_nDivisionFactor				= 4;
	}
	
	/**
	 * Reads the fixed layout in order: code, 7-byte instrument, 11-byte symbol, expiry, strike,
	 * 3-byte option type, 1-byte market type, one buy and one sell level, then the trade and price
	 * fields. Each int is a 4-byte big-endian readInt, so changing the order or any width shifts
	 * every later field.
	 */
	public short UpdateTouchline(CMsgHeader objHeader, DataInputStream input)
	{
		try
		{
			m_nFTCode	  	 				= input.readInt();
			input.read(m_btInstrument, 0, 7);
			input.read(m_btSymbol, 0, 11);
			m_nExpiryDate                   = input.readInt();
	        m_nStrikePrice                  = input.readInt();
	        input.read(m_btOptionType, 0, 3);
	        input.read(m_btMarketType, 0, 1);
	        
	        // Only level 0 is read here; levels 1 to 4 keep the values from the last
	        // UpdateBestFive.
	        for(int ii=0; ii<1; ii++)
		    {
		    	m_nBuyPrice[ii]        = input.readInt();
		    	m_nBuyQty[ii]          = input.readInt();
		    }
	        
	        for(int ii=0; ii<1; ii++)
		    {
		    	m_nSellPrice[ii]       = input.readInt();
		    	m_nSellQty[ii]         = input.readInt();
		    }
	        
	        // Total buy and sell quantities are not in this layout, so they keep whatever
	        // UpdateBestFive last stored, or 0.
	        m_nLastTradedPrice	 					= input.readInt();
			m_nTotalTradedQty   					= input.readInt();
			input.read(m_btSecurityStatus, 0, 1);
			m_nOpeningPrice							= input.readInt();
			m_nHighPrice        	 				= input.readInt();
			m_nLowPrice             				= input.readInt();
			m_nClosingPrice                         = input.readInt();
			m_nAverageTradedPrice					= input.readInt();
			m_nTotalTurnover						= input.readInt();
			m_nPreviousClosePrice					= input.readInt();            
	        
	        // The symbol is not part of the key, so messages that differ only in symbol produce
	        // the same key.
	        m_strKeyOfData                   		= createKey(m_nFTCode, m_nExpiryDate, Utilities.RemoveNull(m_btInstrument),m_nStrikePrice, Utilities.RemoveNull(m_btOptionType), Utilities.RemoveNull(m_btMarketType)).toString();
		                     
	        setData(objHeader);
	        return 0;
		}
		catch(Exception i)
		{
			// Any read failure, such as the stream ending early, lands here before the key is
			// rebuilt or setData runs. Fields read before the failure stay overwritten.
			return -1;
		}
	}
	/*
     * this below function is used to update the LLF data .
     * 
     */
    
    public short UpdateLLFTouchline(CMsgHeader objHeader, DataInputStream input)
    {
        try
        {
           
                // Each numeric field is decoded by Utilities.processDataType from its own
                // m_nFieldDescription entry, indexes 5 to 25 in wire order, together with the
                // header's m_nBaseValue, and the result is cast to int.
                m_nFTCode = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[5], objHeader.m_nBaseValue);
                // Byte fields are read only when their descriptor entry is non-zero. When the
                // entry is zero nothing is consumed from the stream and the field keeps its
                // earlier bytes. This layout reads 6, 10 and 2 bytes where the fixed layouts read
                // 7, 11 and 3, so the final byte of each of those arrays is not touched here.
                if(objHeader.m_nFieldDescription[6]!=0){
                	input.read(m_btInstrument, 0, 6);
                }
                	
                if(objHeader.m_nFieldDescription[7]!=0)
                {
                	input.read(m_btSymbol, 0, 10);
                }
              
                m_nExpiryDate = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[8], objHeader.m_nBaseValue);
                m_nStrikePrice = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[9], objHeader.m_nBaseValue); 
                if(objHeader.m_nFieldDescription[10]!=0){
                	input.read(m_btOptionType, 0, 2);
                }
                	
                
                if(objHeader.m_nFieldDescription[11]!=0){
                	input.read(m_btMarketType, 0, 1);
                }
                	
                
                // As in UpdateTouchline, only depth level 0 is filled. Entries 12 and 13 supply
                // the buy side and entries 14 and 15 the sell side.
                for(int ii=0; ii<1; ii++)
        		{
        			m_nBuyPrice[ii] = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[12], objHeader.m_nBaseValue);
        			m_nBuyQty[ii]   = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[13], objHeader.m_nBaseValue);
        		}
        		
        		for(int ii=0; ii<1; ii++)
        		{
        			m_nSellPrice[ii] = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[14], objHeader.m_nBaseValue);
        			m_nSellQty[ii]   = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[15], objHeader.m_nBaseValue);
        		}
                m_nLastTradedPrice = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[16], objHeader.m_nBaseValue);
                
                m_nTotalTradedQty  = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[17], objHeader.m_nBaseValue);	
                
                if(objHeader.m_nFieldDescription[18] != 0)
                	 input.read(m_btSecurityStatus, 0, 1);
                
                m_nOpeningPrice	 =  (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[19], objHeader.m_nBaseValue);
                
    			
    			m_nHighPrice	 =  (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[20], objHeader.m_nBaseValue);
    			
    			m_nLowPrice	 	 =  (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[21], objHeader.m_nBaseValue);
    			
    			m_nClosingPrice  = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[22], objHeader.m_nBaseValue);
    			
    			m_nAverageTradedPrice = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[23], objHeader.m_nBaseValue);
    			
    			// Entry 24 goes straight to turnover. This layout has no total buy or sell
    			// quantity fields, so those keep their earlier values.
    			m_nTotalTurnover      = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[24], objHeader.m_nBaseValue);
    			
    			m_nPreviousClosePrice = (int) Utilities.processDataType(input, objHeader.m_nFieldDescription[25], objHeader.m_nBaseValue);
    			
    			
    			m_strKeyOfData                   		= createKey(m_nFTCode, m_nExpiryDate, Utilities.RemoveNull(m_btInstrument),m_nStrikePrice, Utilities.RemoveNull(m_btOptionType), Utilities.RemoveNull(m_btMarketType)).toString();
                
                setData(objHeader);
                return 0;
        }
        catch(Exception i)
        {
            return -1;
        }
    }
	 
	 /**
	  * Uses the same fixed layout as UpdateTouchline, but with five buy levels and then five sell
	  * levels. Total buy and total sell quantity are read between average traded price and
	  * turnover. The depth arrays must have length 5 or more.
	  */
	 public short UpdateBestFive(CMsgHeader header, DataInputStream input)
	  {
	    try
	    {
	      this.m_nFTCode = input.readInt();
	      
	      input.read(this.m_btInstrument, 0, 7);
	      
	      input.read(this.m_btSymbol, 0, 11);
	      
	      this.m_nExpiryDate = input.readInt();
	      
	      this.m_nStrikePrice = input.readInt();
	      
	      input.read(this.m_btOptionType, 0, 3);
	      input.read(this.m_btMarketType, 0, 1);
	      
	      // Price and quantity alternate within each level (price0, qty0, price1, qty1 and so on),
	      // and all buy levels come before any sell level.
	      for (int ii = 0; ii < 5; ii++)
	      {
	        this.m_nBuyPrice[ii] = input.readInt();
	        
	        this.m_nBuyQty[ii] = input.readInt();
	      }
	      for (int ii = 0; ii < 5; ii++)
	      {
	        this.m_nSellPrice[ii] = input.readInt();
	        
	        this.m_nSellQty[ii] = input.readInt();
	      }
	      this.m_nLastTradedPrice = input.readInt();
	      
	      this.m_nTotalTradedQty = input.readInt();
	      input.read(this.m_btSecurityStatus, 0, 1);
	      
	      this.m_nOpeningPrice = input.readInt();
	      this.m_nHighPrice = input.readInt();
	      this.m_nLowPrice = input.readInt();
	      this.m_nClosingPrice = input.readInt();
	      this.m_nAverageTradedPrice = input.readInt();
	      this.m_nTotalBuyQty = input.readInt();
	      this.m_nTotalSellQty = input.readInt();
	      this.m_nTotalTurnover = input.readInt();
	      this.m_nPreviousClosePrice = input.readInt();
	      
	      this.m_strKeyOfData = createKey(this.m_nFTCode, this.m_nExpiryDate, 
	        Utilities.RemoveNull(this.m_btInstrument), this.m_nStrikePrice, 
	        Utilities.RemoveNull(this.m_btOptionType), 
	        Utilities.RemoveNull(this.m_btMarketType)).toString();
	      

	      setData(header);
	      
	      return 0;
	    }
	    catch (Exception ex) {}
	    // Reached only after an exception, because the try block returns 0 on success.
	    return -1;
	  }
	
	 /**
	  * Joins the six parts with a colon after each one, including a trailing colon. For code 101,
	  * expiry 1200, instrument "ABC", strike 0, option "XX" and market "N", the result is
	  * "101:1200:ABC:0:XX:N:". setData passes this string to each screen and to checkAlerts.
	  */
	 private StringBuffer createKey(int FTCode, int ExpiryDate, String instrument, int nStrikePrice, String Option, String marketType)
		{
			return new StringBuffer().append(FTCode).append(":").append(ExpiryDate).append(":").append(instrument).append(":").append(nStrikePrice).append(":").append(Option).append(":").append(marketType).append(":");
		}

	// Dispatches the updated data to the screen currently shown (5: market watch, 24: market depth, 34: interactive chart)
	private void setData(CMsgHeader obj) {
		try
		{
			// Sends only depth level 0 plus the open, high, low, close and previous close values.
			// MarketWatchCallingActivity selects buySellActivity or SellActivity, and any other
			// value goes to marketwatch.
			if( AppConstants.iCurrentPage == 5)
			{
				if( AppConstants.MarketWatchCallingActivity.equals("BuySell"))
				{
					MVMConstants.buySellActivity.setScripData(obj.m_nSegmentId, m_strKeyOfData, m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0],
							m_nClosingPrice, m_nPreviousClosePrice, obj.m_nMsgTimeStamp, (short)m_nDivisionFactor, m_nOpeningPrice, m_nHighPrice, m_nLowPrice);
				}else if( AppConstants.MarketWatchCallingActivity.equals("Sell"))
				{
					MVMConstants.SellActivity.setScripData(obj.m_nSegmentId, m_strKeyOfData, m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0],
							m_nClosingPrice, m_nPreviousClosePrice, obj.m_nMsgTimeStamp, (short)m_nDivisionFactor, m_nOpeningPrice, m_nHighPrice, m_nLowPrice);
				}else
				{
					MVMConstants.marketwatch.setScripData(obj.m_nSegmentId, m_strKeyOfData, m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0],
							m_nClosingPrice, m_nPreviousClosePrice, obj.m_nMsgTimeStamp, (short)m_nDivisionFactor, m_nOpeningPrice, m_nHighPrice, m_nLowPrice);
				}
			}else if (AppConstants.iCurrentPage == 24) {
				// Each depth level fills four consecutive slots: buy quantity, buy price, sell
				// quantity, sell price. With five levels, level 4 occupies slots 16 to 19. After a
				// one-level update, only level 0 holds fresh values, but every level is still
				// sent.
				String[] 	data 						= new String[20];		
				
				for(int ite = 0; ite < m_nBuyPrice.length; ite++)
				{
					data[ite*4]		            = Utilities.ToString(m_nBuyQty[ite]);
					// Prices are formatted with AppConstants.objTagDataMD.iDivisionFactor, while
					// m_nDivisionFactor is passed separately to marketdepth.setData.
					data[(ite*4) + 1]           = Utilities.ConvertToDecimal(m_nBuyPrice[ite], AppConstants.objTagDataMD.iDivisionFactor, obj.m_nSegmentId);
	                data[(ite*4) + 2]           = Utilities.ToString(m_nSellQty[ite]);
	                data[(ite*4) + 3]           = Utilities.ConvertToDecimal(m_nSellPrice[ite], AppConstants.objTagDataMD.iDivisionFactor, obj.m_nSegmentId);
				}
				
				MVMConstants.marketdepth.setData(obj.m_nSegmentId, m_strKeyOfData,  data, m_nClosingPrice, m_nTotalTradedQty,m_nOpeningPrice,m_nHighPrice,m_nLowPrice,m_nPreviousClosePrice,
						m_nTotalBuyQty, m_nTotalSellQty, obj.m_nMsgTimeStamp, m_nDivisionFactor, m_nAverageTradedPrice, m_nTotalTurnover);
			}else if (AppConstants.iCurrentPage == 34) {
				// m_nTotalTradedQty fills two consecutive argument positions, and the message
				// timestamp is sent both raw and formatted by Utilities.GetFormattedTime.
				MVMConstants.interactivechart.updateLiveChart( obj.m_nMsgTimeStamp, m_nClosingPrice, m_nOpeningPrice, m_nHighPrice, m_nLowPrice, m_nPreviousClosePrice, m_nTotalTradedQty, m_nTotalTradedQty, Utilities.GetFormattedTime(obj.m_nMsgTimeStamp),
						m_nDivisionFactor, m_strKeyOfData, obj.m_nSegmentId);
			}
		}
		catch(Exception e)
		{
		}
		try
		{
			// Alert checks run for every update whatever page is shown. They sit in their own
			// try, so a failing screen call above does not skip the alert check.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClosingPrice, obj.m_nMsgTimeStamp);
		}
		catch(Exception e)
		{
		}
	}
}
