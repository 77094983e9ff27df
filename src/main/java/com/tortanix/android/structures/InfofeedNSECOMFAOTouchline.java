/*
 * Decodes exchange feed messages for one instrument from a DataInputStream into fields and
 * forwards them to the screen that AppConstants.iCurrentPage selects. Each Update method reads its
 * fields in a fixed wire order, then builds a colon-separated instrument key from the identity
 * fields just read, then hands off to setData, or to setOpenInterest for open-interest messages.
 * Fields are overwritten in place on every call, so an instance holds only the latest message.
 * Fields a message does not carry, such as deeper depth levels, keep their earlier values. Each
 * Update method returns 0 on success and -1 if decoding throws.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfofeedNSECOMFAOTouchline {

	private int m_nFTCode = 0;
	/**
	 * Fixed-width text buffers sized in the constructor to match the byte counts the fixed-layout
	 * readers request; they are reused, not reallocated, per message.
	 */
	private byte[] m_btInstrument;
	private byte[] m_btSymbol;
	private int m_nExpiryDate = 0;
	private int m_nStrikePrice = 0;
	private byte[] m_btOptionType;
	private byte[] m_btMarketType;
    /**
     * One slot per depth level, with index 0 as the best level; all four arrays share the
     * constructor's length.
     */
    private int[] m_nBuyPrice;
    private int[] m_nBuyQty;
    private int[] m_nSellPrice;
    private int[] m_nSellQty;
    private int m_nLastTradedPrice;
    private int m_nTotalTradedQty;
    private byte [] m_btSecurityStatus;

    private int m_nOpeningPrice;
    private int m_nHighPrice;
    private int m_nLowPrice;
    private int m_nClosingPrice;
    private int m_nAverageTradedPrice;
    private int m_nTotalBuyQty;
    private int m_nTotalSellQty;
    private int m_nTotalTurnover;
    private int m_nPreviousClosePrice;
	/**
	 * Identity key from createKey; setData and setOpenInterest pass it on so the receiving screen
	 * can match the update to a row.
	 */
	private String m_strKeyOfData;
	/**
	 * Set to 2 in the constructor and not reassigned in this class; it is forwarded to the screens
	 * alongside raw integer prices.
	 */
	private int m_nDivisionFactor;
	private int m_nOpenInterest;
	
	
	/**
	 * ArraySize sets the depth level count. UpdateLLFTouchline and UpdateBestFive write indexes 0
	 * to 4, so they need at least 5. setData packs four strings per level into a 20-slot array, so
	 * it fits at most 5.
	 */
	public  InfofeedNSECOMFAOTouchline(int ArraySize)
    {
        m_btInstrument = new byte[7];
        m_btSymbol = new byte[11];
        m_btOptionType = new byte[3];
        m_btMarketType = new byte[1];

        m_nBuyPrice = new int[ArraySize];
        m_nBuyQty = new int[ArraySize];
        m_nSellPrice = new int[ArraySize];
        m_nSellQty = new int[ArraySize];
        m_nLastTradedPrice = 0;
        m_nTotalTradedQty = 0;
        m_btSecurityStatus = new byte[1];

        m_nOpeningPrice = 0;
        m_nHighPrice = 0;
        m_nLowPrice = 0;
        m_nClosingPrice = 0;
        m_nAverageTradedPrice = 0;
        m_nTotalBuyQty = 0;
        m_nTotalSellQty = 0;
        m_nTotalTurnover = 0;
        m_nPreviousClosePrice = 0;
        m_strKeyOfData = "";
        m_nDivisionFactor = 2;
        m_nOpenInterest = 0;
    }	
	
	 /**
	  * Fixed-layout touchline: big-endian ints from DataInputStream and fixed-length byte runs,
	  * with no use of the header's field descriptors. Only depth level 0 is filled; levels 1 and
	  * up keep values from an earlier best-five message.
	  */
	 public short UpdateTouchline(CMsgHeader Header, DataInputStream dis)
     {
		 try{
			 
			 m_nFTCode = dis.readInt();
		 
			 dis.read(m_btInstrument, 0, 7);
			 dis.read(m_btSymbol, 0, 11);
			 
			 m_nExpiryDate = (int)dis.readInt();
		     m_nStrikePrice = (int)dis.readInt();
		     dis.read(m_btOptionType, 0, 3);
		     dis.read(m_btMarketType, 0, 1);
		     // unused field, skipped
		     dis.readInt();
		     m_nBuyPrice[0] = (int)dis.readInt();
		     m_nBuyQty[0] = (int)dis.readInt();
		     m_nSellPrice[0] = (int)dis.readInt();
		     m_nSellQty[0] = (int)dis.readInt();
		     m_nLastTradedPrice = (int)dis.readInt();
		     m_nTotalTradedQty = (int)dis.readInt();
		     dis.read(m_btSecurityStatus, 0, 1);	
		     m_nOpeningPrice = (int)dis.readInt();
		     m_nHighPrice = (int)dis.readInt();
		     m_nLowPrice = (int)dis.readInt();
		     m_nClosingPrice = (int)dis.readInt();
		     m_nAverageTradedPrice = (int)dis.readInt();
		     m_nTotalBuyQty = (int)dis.readInt();
		     m_nTotalSellQty = (int)dis.readInt();
		     m_nTotalTurnover = (int)dis.readInt();
		     m_nPreviousClosePrice = (int)dis.readInt();
		     // Built after every field is read, so the key describes the instrument in this
		     // message. If a read throws first, the catch returns -1 and the previous key stays,
		     // paired with partly updated fields.
		     m_strKeyOfData = createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),
		    		 m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType),
		    		 Utilities.RemoveNull(m_btSymbol)).toString();
		     
		     setData(Header);
         }
        catch(Exception exp)
        {
        	// An EOFException from a truncated message, or any other failure in reading or key
        	// building, lands here. setData catches its own errors, so failures on the UI side do
        	// not reach this return.
        	return -1;
        }
        return 0;
    }
	 
	 /**
	  * Variable-layout touchline. Each numeric field is decoded by Utilities.processDataType using
	  * the header's descriptor at a fixed index plus the header base value. Each text field is
	  * read only when its descriptor is nonzero; otherwise the buffer keeps the previous message's
	  * bytes.
	  */
	 public short UpdateLLFTouchline(CMsgHeader Header, DataInputStream dis)
     {
		 try{
			 
			 
			 m_nFTCode = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[5], Header.m_nBaseValue);
			 if (Header.m_nFieldDescription[6] != 0)
			 {
			 // Fills only the first 6 of the 7 bytes. The last byte keeps its earlier content,
			 // which is zero on a new instance. The symbol and option type reads below work the
			 // same way, with 10 of 11 and 2 of 3 bytes.
			 dis.read(m_btInstrument, 0, 6);
			 }
			 if (Header.m_nFieldDescription[7] != 0)
			 {
			 dis.read(m_btSymbol, 0, 10);
			 }
			 m_nExpiryDate = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[8], Header.m_nBaseValue);
					 
			 m_nStrikePrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[9], Header.m_nBaseValue);
			 if (Header.m_nFieldDescription[10] != 0)
			 {
		     dis.read(m_btOptionType, 0, 2);
			 }
			 if (Header.m_nFieldDescription[11] != 0)
			 {
		     dis.read(m_btMarketType, 0, 1);
			 }
			 m_nBuyPrice[0] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[13], Header.m_nBaseValue);
             m_nBuyQty[0] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[14], Header.m_nBaseValue);

             m_nSellPrice[0] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[15], Header.m_nBaseValue);
             m_nSellQty[0] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[16], Header.m_nBaseValue);
			
			// Depth levels 1 to 4 are decoded before last traded price, so the wire order differs
			// from descriptor index order. Level i uses descriptors 29+4(i-1) through 32+4(i-1).
			// For example, i=1 uses 29 to 32 and i=4 uses 41 to 44.
			for(int i = 1; i < 5; i++)
			{
				 m_nBuyPrice[i] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[((i - 1) * 4) + 29], Header.m_nBaseValue);
                 m_nBuyQty[i] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[((i - 1) * 4) + 30], Header.m_nBaseValue);

                 m_nSellPrice[i] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[((i - 1) * 4) + 31], Header.m_nBaseValue);
                 m_nSellQty[i] = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[((i - 1) * 4) + 32], Header.m_nBaseValue);

		     }
			
			m_nLastTradedPrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[17], Header.m_nBaseValue);
            m_nTotalTradedQty = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[18], Header.m_nBaseValue);
			 if (Header.m_nFieldDescription[19] != 0)
			 {
				 dis.read(m_btSecurityStatus, 0, 1);
			 }
             m_nOpeningPrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[20], Header.m_nBaseValue);

             m_nHighPrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[21], Header.m_nBaseValue);

             m_nLowPrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[22], Header.m_nBaseValue);
             m_nClosingPrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[23], Header.m_nBaseValue);
             m_nAverageTradedPrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[24], Header.m_nBaseValue);

             m_nTotalBuyQty = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[25], Header.m_nBaseValue);
             m_nTotalSellQty = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[26], Header.m_nBaseValue);

             m_nTotalTurnover = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[27], Header.m_nBaseValue);
             m_nPreviousClosePrice = (int)Utilities.processDataType(dis, Header.m_nFieldDescription[28], Header.m_nBaseValue);


             m_strKeyOfData = createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),
            		 m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType),
		    		 Utilities.RemoveNull(m_btSymbol)).toString();
		     
		     setData(Header);
         }
        catch(Exception exp)
        {
        	return -1;
        }
        return 0;
    }
	 
	 /**
	  * The same fixed layout as UpdateTouchline, followed by four more depth levels: all buy price
	  * and quantity pairs first, then all sell pairs. That is 16 extra ints, or 64 bytes, after
	  * the previous close price.
	  */
	 public short UpdateBestFive(CMsgHeader Header, DataInputStream dis)
     {
		 try{
			 m_nFTCode = dis.readInt();
			 dis.read(m_btInstrument, 0, 7);
			 dis.read(m_btSymbol, 0, 11);
			 m_nExpiryDate = (int)dis.readInt();
		     m_nStrikePrice = (int)dis.readInt();
		     dis.read(m_btOptionType, 0, 3);
		     dis.read(m_btMarketType, 0, 1);
		     // unused field, skipped
		     dis.readInt();
		     m_nBuyPrice[0] = (int)dis.readInt();
		     m_nBuyQty[0] = (int)dis.readInt();
		     m_nSellPrice[0] = (int)dis.readInt();
		     m_nSellQty[0] = (int)dis.readInt();
		     m_nLastTradedPrice = (int)dis.readInt();
		     m_nTotalTradedQty = (int)dis.readInt();
		     dis.read(m_btSecurityStatus, 0, 1);	
		     m_nOpeningPrice = (int)dis.readInt();
		     m_nHighPrice = (int)dis.readInt();
		     m_nLowPrice = (int)dis.readInt();
		     m_nClosingPrice = (int)dis.readInt();
		     m_nAverageTradedPrice = (int)dis.readInt();
		     m_nTotalBuyQty = (int)dis.readInt();
		     m_nTotalSellQty = (int)dis.readInt();
		     m_nTotalTurnover = (int)dis.readInt();
		     m_nPreviousClosePrice = (int)dis.readInt();
		     
		     for(int i=1;i<5;i++){
				 m_nBuyPrice[i] = (int)dis.readInt();
               m_nBuyQty[i] = (int)dis.readInt();
		     }
		     
		     for(int i=1;i<5;i++){
		    	 m_nSellPrice[i] = (int)dis.readInt();
             m_nSellQty[i] = (int)dis.readInt(); 
		     }
		     
		     
		     m_strKeyOfData = createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),
		    		 m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType),
		    		 Utilities.RemoveNull(m_btSymbol)).toString();
		     
		     setData(Header);
             
		     	     
		}
       catch(Exception exp)
       {
       	return -1;
       }
       return 0;
   }

	 /**
	  * Reads only identity fields and open interest; no prices or depth. It goes through
	  * setOpenInterest instead of setData, so no alert check runs for these messages.
	  */
	 public short UpdateNSECOMFAOOpenInterest(CMsgHeader Header, DataInputStream dis)
     {
		 try{
			 
			 m_nFTCode = dis.readInt();
			 // Segment 4 sends the symbol before the instrument; every other segment uses the
			 // instrument-first order of the other readers.
			 if (Header.m_nSegmentId == 4)
			 {
				 dis.read(m_btSymbol, 0, 11);
				 dis.read(m_btInstrument, 0, 7);
			 }
			 else
			 {
				 dis.read(m_btInstrument, 0, 7);
				 dis.read(m_btSymbol, 0, 11);
			 }
			
			
			 m_nExpiryDate = (int)dis.readInt();
		     m_nStrikePrice = (int)dis.readInt();
		     dis.read(m_btOptionType, 0, 3);
		     // Open interest sits between option type and market type in this layout, so this read
		     // must stay in that position.
		     m_nOpenInterest = (int)dis.readInt();
		     dis.read(m_btMarketType, 0, 1);
		     m_strKeyOfData = createKey(m_nFTCode,m_nExpiryDate,Utilities.RemoveNull(m_btInstrument),
		    		 m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),Utilities.RemoveNull(m_btMarketType),
		    		 Utilities.RemoveNull(m_btSymbol)).toString();
		     setOpenInterest(Header.m_nSegmentId);
		     
		     
         }
        catch(Exception exp)
        {
        	return -1;
        }
        return 0;
    }

	  /**
	   * Forwards open interest only while the market depth page (24) is showing; on other pages
	   * the value is stored in the field and goes no further.
	   */
	  private void setOpenInterest(int iSegmentId){
	    	
	    	// market depth page
	    	if (AppConstants.iCurrentPage==24){
	    		
	    		MVMConstants.marketdepth.setOpenInt(iSegmentId,m_strKeyOfData,m_nOpenInterest);
	    	}	    	
	    }
	
	
  /**
   * Output order differs from parameter order: token, instrument, expiry, strike, option type,
   * market type, symbol, then a constant 0. For example, token 101, instrument "ABC", expiry 5,
   * strike 0, option "XX", market "N" and symbol "SYM" give "101:ABC:5:0:XX:N:SYM:0".
   */
  private StringBuffer createKey(int ItemToken, int iExpiryDate, String sInstruments,int iStrikePrice,String sOptionType,String sMarketType,String sSymbol ) {
		 StringBuffer strData=new StringBuffer();
		 strData.append(ItemToken).append(":").append(sInstruments).append(":").append(iExpiryDate).append(":").append(iStrikePrice).append(":").append(sOptionType).append(":").append(sMarketType).append(":").append(sSymbol).append(":").append(0);  
		 return strData; 
	 }
  
  /**
   * Routes the decoded values by current page. The depth page receives every level. Market watch
   * receives only level 0, sent to one of three targets chosen by MarketWatchCallingActivity. The
   * chart page receives OHLC values. On other pages only the alert check runs.
   */
  private void setData(CMsgHeader Header) {
	  try{
	   // market depth page
	   if(AppConstants.iCurrentPage==24){
			 // Five levels times four strings: buy qty, buy price, sell qty, sell price. Level i
			 // occupies indexes i*4 to i*4+3; for example, level 2 fills 8 to 11.
			 String[] strArr=new String[20];
			 int index=0;
			 for(int i=0;i<m_nBuyPrice.length;i++){
				 index=i*4;
				 strArr[index]=Utilities.ToString(m_nBuyQty[i]);
				 // Depth prices are formatted with the division factor from
				 // AppConstants.objTagDataMD and the segment id, not with m_nDivisionFactor. The
				 // other targets receive raw integer prices plus m_nDivisionFactor.
				 strArr[index+1] = Utilities.ConvertToDecimal(m_nBuyPrice[i],AppConstants.objTagDataMD.iDivisionFactor,Header.m_nSegmentId);
				 strArr[index+2]=Utilities.ToString(m_nSellQty[i]);
				 strArr[index+3] = Utilities.ConvertToDecimal(m_nSellPrice[i],AppConstants.objTagDataMD.iDivisionFactor,Header.m_nSegmentId);
				
			}
		
			 // The market depth target gets the formatted depth strings and the raw summary
			 // integers together in one call.
			 MVMConstants.marketdepth.setData(Header.m_nSegmentId,m_strKeyOfData, strArr,m_nClosingPrice,m_nTotalTradedQty,
			  m_nOpeningPrice,m_nHighPrice,m_nLowPrice,m_nPreviousClosePrice,m_nTotalBuyQty,m_nTotalSellQty,Header.m_nMsgTimeStamp,m_nDivisionFactor,m_nAverageTradedPrice,m_nTotalTurnover); 
			
	   }
	   // market watch page
	   else if(AppConstants.iCurrentPage==5){
		  
		   if(AppConstants.MarketWatchCallingActivity.equals("BuySell"))
		   {
			   MVMConstants.buySellActivity.setScripData(Header.m_nSegmentId,m_strKeyOfData,m_nBuyQty[0],m_nBuyPrice[0],m_nSellQty[0],
					   m_nSellPrice[0],m_nClosingPrice,m_nPreviousClosePrice,Header.m_nMsgTimeStamp,(short)m_nDivisionFactor,m_nOpeningPrice,m_nHighPrice,m_nLowPrice);
		   }else if(AppConstants.MarketWatchCallingActivity.equals("Sell"))
		   {
			   MVMConstants.SellActivity.setScripData(Header.m_nSegmentId,m_strKeyOfData,m_nBuyQty[0],m_nBuyPrice[0],m_nSellQty[0],
					   m_nSellPrice[0],m_nClosingPrice,m_nPreviousClosePrice,Header.m_nMsgTimeStamp,(short)m_nDivisionFactor,m_nOpeningPrice,m_nHighPrice,m_nLowPrice);
		   }
		   else
		   {
			   MVMConstants.marketwatch.setScripData(Header.m_nSegmentId,m_strKeyOfData,m_nBuyQty[0],m_nBuyPrice[0],m_nSellQty[0],
					  m_nSellPrice[0],m_nClosingPrice,m_nPreviousClosePrice,Header.m_nMsgTimeStamp,(short)m_nDivisionFactor,m_nOpeningPrice,m_nHighPrice,m_nLowPrice);
		   }
		
	   }
	   // interactive chart page
	   else if(AppConstants.iCurrentPage==34){
		   // Closing price is passed as the live price point, and total traded quantity fills two
		   // adjacent arguments. The formatted message timestamp is passed along with the raw one.
		   MVMConstants.interactivechart.updateLiveChart(Header.m_nMsgTimeStamp,m_nClosingPrice,m_nOpeningPrice,m_nHighPrice,m_nLowPrice,
				   m_nPreviousClosePrice,m_nTotalTradedQty,m_nTotalTradedQty,Utilities.GetFormattedTime(Header.m_nMsgTimeStamp),m_nDivisionFactor,m_strKeyOfData,Header.m_nSegmentId); 
		
	   }
	  }catch(Exception ex){}
	  // Uses the closing price as the value to test alerts against. This runs in its own try,
	  // after the page routing, so a failure in either step does not affect the caller's return
	  // code.
	  try{
      // Runs for every page, even if a page branch above threw.
      AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClosingPrice, Header.m_nMsgTimeStamp);
	  }catch(Exception ex){}
  }
}
