/*
 * Decodes one instrument's market-feed record per call from a DataInputStream into instance
 * fields, then hands the result to whichever screen is current. Four entry points share the same
 * fields. Two read a fixed big-endian layout: one with a single depth level, the other with five
 * levels plus buy and sell totals and a trade count. The other two read a header-described layout,
 * where each field's encoding comes from CMsgHeader.m_nFieldDescription and m_nBaseValue through
 * Utilities.processDataType. Each one reads its fields strictly in stream order, builds the lookup
 * key with createkey, and ends with setData, which routes to a UI component by
 * AppConstants.iCurrentPage and then runs the alert check.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

/**
 * Instances keep their state between updates and nothing is reset per call, so any field a given
 * layout does not carry keeps the value from an earlier record on the same object.
 */
public class InfoFeedMCXSEDERTouchline
{
	
	private int m_nFTCode=0;
	
	private int m_nUniqueIdentifier=0;
	
	private int m_nUnderlyingUniqueIdentifier=0;
	
	/**
	 * Each fixed-width text buffer is one byte longer than what is read into it (12 of 13 here;
	 * likewise 2/3, 30/31, 20/21, 10/11), so the last byte is never written and stays zero.
	 */
	private byte []  m_btSymbol=new byte[13];
	
	private byte  []  m_btSeries=new byte[3];
	
	private short m_nReserved1=0;
	
	private int m_nExpiryDate=0;
	
	private int m_nStrikePrice=0;
	
	private byte [] m_btOptionType=new byte[3];
	
	/**
	 * Stored raw by the fixed layouts but passed through Utilities.getDecimalLocator by the
	 * header-described layouts; setData narrows it to short or int for the UI calls.
	 */
	private long m_lDecimalLocator=0;
	
	/**
	 * One slot per depth level, sized by the constructor; setData sends level 0 to the touchline
	 * views and every level to market depth.
	 */
	private int[] m_nBuyQty;
	
	private int[] m_nBuyPrice;
	
	private int[] m_nSellQty;
	
	private int[] m_nSellPrice;
	
	private int m_nLTP=0;
	
	private int m_nLTQ=0;
	
	private byte []  m_btLTT=new byte[31];
	
	private int m_nATP=0;
	
	private int m_nTTQ=0;
	
	private int m_nOI=0;
	
	private int m_nOpenPrice=0;
	
	private int m_nHighPrice=0;
	
	private int m_nLowPrice=0;
	
	private int m_nClosePrice=0;
	
	private long m_lValue=0;
	
	private int m_nPCP=0;
	
	/**
	 * Set only by the two best-five methods, as are m_lTSQ and m_nNumberOfTrades; the touchline
	 * methods leave all three as they were.
	 */
	private long m_lTBQ=0;
	
	private long m_lTSQ=0;
	
	private int m_nNumberOfTrades=0;
	
	private int m_nIsSpreadToken=0;
	
	private  byte []m_btPQU=new byte[21]; 

	private long m_lQL=0;
	
	private byte[]  m_btInstrumentName=new byte[11];
	
	private byte[]  m_btReserved2=new byte[3];
	
	private byte[]  m_btProductMonth=new byte[11];
	
	/**
	 * Rebuilt by createkey after each parse and handed to every UI call and to the alert check; it
	 * is empty for any segment other than 34.
	 */
	private String m_strKeyOfData="";
	
	/**
	 * NoOfBestFives sets the depth-array length: at least 1 for the touchline methods and at least
	 * 5 for the best-five methods, otherwise their loops throw and they return -1. In setData,
	 * market depth fills 4 slots per level in a 20-slot array, so more than 5 levels throws there
	 * and that page update is skipped.
	 */
	public InfoFeedMCXSEDERTouchline(int NoOfBestFives)
	{
		m_nBuyQty=new int[NoOfBestFives];
		m_nBuyPrice=new int[NoOfBestFives];
		m_nSellQty=new int[NoOfBestFives];
		m_nSellPrice=new int[NoOfBestFives];
		m_nLTP=0;
		m_nLTQ=0;    
		m_btLTT=  new byte[31];	
		m_nATP=0;
		m_nTTQ=0;
		m_nOI=0;
		m_nOpenPrice=0;
		m_nHighPrice=0;
		m_nLowPrice=0;
	    m_nClosePrice=0;
	    m_lValue=0;
	    m_nPCP=0;
	    m_lTBQ=0;
	    m_lTSQ=0;
	    m_nNumberOfTrades=0;
	    m_nIsSpreadToken=0;	
	    m_btPQU=   new byte[21];
	    m_lQL=0;
	    m_btInstrumentName=new byte[11];
	    m_btReserved2=new byte[3];
	    m_btProductMonth=new byte[11];	 
	    m_strKeyOfData="";
		
	}
	
	/**
	 * Reads the fixed layout with one depth level per side. It returns 0 when every read and the
	 * key build succeed, and -1 on any exception. Exceptions raised while updating the UI never
	 * reach here, because setData catches its own. Here LTP is read right after the depth levels,
	 * while TBQ, TSQ and the trade count are not read at all.
	 */
	public short  UpdateTouchline(CMsgHeader objMsgHeader,DataInputStream objDataInputStream) // update Touchline data
	{
		try
		{
			m_nFTCode=objDataInputStream.readInt();
			m_nUniqueIdentifier=objDataInputStream.readInt();
			m_nUnderlyingUniqueIdentifier=objDataInputStream.readInt();
			// Bytes land in positions 0 to 11 only, leaving the final zero in place.
			objDataInputStream.read(m_btSymbol,0,12);
			m_nReserved1=objDataInputStream.readShort();
			m_nExpiryDate=objDataInputStream.readInt();
			m_nStrikePrice=objDataInputStream.readInt();
			objDataInputStream.read(m_btOptionType,0,2);
			
			m_lDecimalLocator=objDataInputStream.readLong();
			
			// Runs once, so only level 0 of each depth array is refreshed; deeper levels keep
			// prior values.
			for (int i=0;i<1;i++)
			{
				m_nBuyQty[i]=objDataInputStream.readInt();
				m_nBuyPrice[i]=objDataInputStream.readInt();
			}
			
			for (int i=0;i<1;i++)
			{
				m_nSellQty[i]=objDataInputStream.readInt();
				m_nSellPrice[i]=objDataInputStream.readInt();
			}
			
			m_nLTP=objDataInputStream.readInt();
			m_nLTQ=objDataInputStream.readInt();
			
			objDataInputStream.read(m_btLTT,0,30);
			
			m_nATP=objDataInputStream.readInt();
			m_nTTQ=objDataInputStream.readInt();
			m_nOI=objDataInputStream.readInt();
			m_nOpenPrice=objDataInputStream.readInt();
			m_nHighPrice=objDataInputStream.readInt();
			m_nLowPrice=objDataInputStream.readInt();
		    m_nClosePrice=objDataInputStream.readInt();
		    m_lValue=objDataInputStream.readLong();				
			
			objDataInputStream.read(m_btPQU,0,20);
			
			m_lQL=objDataInputStream.readLong();
			m_nPCP=objDataInputStream.readInt();
		    
		   
		    
			m_nIsSpreadToken=objDataInputStream.readInt();
			
			objDataInputStream.read(m_btInstrumentName,0,10);
			
							
			
			objDataInputStream.read(m_btReserved2,0,2);
			objDataInputStream.read(m_btProductMonth,0,10);	 	
			// The option type goes through RemoveNull before it joins the key. The key has to be
			// built after all reads so that it reflects this record, and before setData, which
			// passes it on.
			m_strKeyOfData=createkey(m_nFTCode,m_nUnderlyingUniqueIdentifier,Utilities.RemoveNull(m_btOptionType),m_nExpiryDate,m_nStrikePrice,objMsgHeader.m_nSegmentId).toString();
			
			setData(objMsgHeader);
			
			return 0 ;
		}
		
		
		
		catch(Exception e)
		{
			// Fields assigned before the failing read already hold the new record's values, so
			// after -1 the object may mix old and new data.
			return -1;
		}
		
	}
	
/**
 * Same field order as UpdateTouchline, but each numeric field is decoded by processDataType using
 * descriptors 5 to 34 and the header base value. Byte fields are read only when their descriptor
 * is nonzero; when it is zero, no bytes are consumed and the buffer keeps its previous contents.
 */
public short  UpdateLLFTouchline(CMsgHeader objMsgHeader,DataInputStream objDataInputStream) // update Touchline data
	{
		try
		{
			m_nFTCode=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
			m_nUniqueIdentifier=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[6], objMsgHeader.m_nBaseValue);
			m_nUnderlyingUniqueIdentifier=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[7], objMsgHeader.m_nBaseValue);
			// Symbol is skipped when descriptor 8 is zero, and the stream then moves straight to
			// the field for descriptor 9.
			if(objMsgHeader.m_nFieldDescription[8]!=0)
				objDataInputStream.read(m_btSymbol,0,12);
			m_nReserved1=(short)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
			m_nExpiryDate=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
			m_nStrikePrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
			if(objMsgHeader.m_nFieldDescription[12]!=0)
				objDataInputStream.read(m_btOptionType,0,2);			
			m_lDecimalLocator=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[13], objMsgHeader.m_nBaseValue);
			// Unlike the fixed layouts, the raw locator is converted before it is stored and
			// passed to the UI.
			m_lDecimalLocator=Utilities.getDecimalLocator(m_lDecimalLocator);
			for (int i=0;i<1;i++)
			{
				m_nBuyQty[i]=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[14], objMsgHeader.m_nBaseValue);
				m_nBuyPrice[i]=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[15], objMsgHeader.m_nBaseValue);
			}
			for (int i=0;i<1;i++)
			{				
				m_nSellQty[i]=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[16], objMsgHeader.m_nBaseValue);
				m_nSellPrice[i]=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[17], objMsgHeader.m_nBaseValue);
			}
			// This layout has no LTP slot: descriptor 18 goes straight to LTQ, and m_nLTP keeps
			// whatever an earlier call stored.
			m_nLTQ=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[18], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[19]!=0)
				objDataInputStream.read(m_btLTT,0,30);			
			m_nATP=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[20], objMsgHeader.m_nBaseValue);
			m_nTTQ=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[21], objMsgHeader.m_nBaseValue);
			m_nOI=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[22], objMsgHeader.m_nBaseValue);
			m_nOpenPrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[23], objMsgHeader.m_nBaseValue);
			m_nHighPrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[24], objMsgHeader.m_nBaseValue);
			m_nLowPrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[25], objMsgHeader.m_nBaseValue);
		    m_nClosePrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[26], objMsgHeader.m_nBaseValue);
		    m_lValue=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[27], objMsgHeader.m_nBaseValue);				
			
		    if(objMsgHeader.m_nFieldDescription[28]!=0)
				objDataInputStream.read(m_btPQU,0,20);
		    m_lQL=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[29], objMsgHeader.m_nBaseValue);
			m_nPCP=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[30], objMsgHeader.m_nBaseValue);
			m_nIsSpreadToken=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[31], objMsgHeader.m_nBaseValue);
			if(objMsgHeader.m_nFieldDescription[32]!=0)
				objDataInputStream.read(m_btInstrumentName,0,10);
							
			if(objMsgHeader.m_nFieldDescription[33]!=0)
				objDataInputStream.read(m_btReserved2,0,2);
			
			if(objMsgHeader.m_nFieldDescription[34]!=0)
				objDataInputStream.read(m_btProductMonth,0,10);	 	
			
			m_strKeyOfData=createkey(m_nFTCode,m_nUnderlyingUniqueIdentifier,Utilities.RemoveNull(m_btOptionType),m_nExpiryDate,m_nStrikePrice,objMsgHeader.m_nSegmentId).toString();

			setData(objMsgHeader);
			
			return 0 ;
		}
		
		
		
		catch(Exception e)
		{
			return -1;
		}
		
	}
	
	/**
	 * Reads the fixed layout with five depth levels per side, followed by the totals and trade
	 * count, and returns 0 or -1 exactly as UpdateTouchline does. The depth arrays must have at
	 * least 5 slots. No LTP is read; the stream goes from the last sell level straight to LTQ.
	 */
	public short  UpdateBestFive(CMsgHeader objMsgHeader,DataInputStream objDataInputStream) // update best five data
	{
		try
		{
			m_nFTCode=objDataInputStream.readInt();
			m_nUniqueIdentifier=objDataInputStream.readInt();
			m_nUnderlyingUniqueIdentifier=objDataInputStream.readInt();
			objDataInputStream.read(m_btSymbol,0,12);
			m_nReserved1=objDataInputStream.readShort();
			m_nExpiryDate=objDataInputStream.readInt();
			m_nStrikePrice=objDataInputStream.readInt();
			objDataInputStream.read(m_btOptionType,0,2);
			
			m_lDecimalLocator=objDataInputStream.readLong();
			
			// Each level is a quantity followed by its price; all five buy levels come before any
			// sell level.
			for (int i=0;i<5;i++)
			{
				m_nBuyQty[i]=objDataInputStream.readInt();
				m_nBuyPrice[i]=objDataInputStream.readInt();
			}
			
			for (int i=0;i<5;i++)
			{
				m_nSellQty[i]=objDataInputStream.readInt();
				m_nSellPrice[i]=objDataInputStream.readInt();
			}
			
			
			
			m_nLTQ=objDataInputStream.readInt();
			
			objDataInputStream.read(m_btLTT,0,30);
			
			m_nATP=objDataInputStream.readInt();
			m_nTTQ=objDataInputStream.readInt();
			m_nOI=objDataInputStream.readInt();
			m_nOpenPrice=objDataInputStream.readInt();
			m_nHighPrice=objDataInputStream.readInt();
			m_nLowPrice=objDataInputStream.readInt();
		    m_nClosePrice=objDataInputStream.readInt();
		    m_lValue=objDataInputStream.readLong();				
			
			objDataInputStream.read(m_btPQU,0,20);
			
			m_lQL=objDataInputStream.readLong();
			m_nPCP=objDataInputStream.readInt();
		    
		    // TBQ and TSQ are 8-byte reads, unlike the 4-byte quantities around them.
		    m_lTBQ=objDataInputStream.readLong();
		    
		    m_lTSQ=objDataInputStream.readLong();
		    
		    m_nNumberOfTrades=objDataInputStream.readInt();
		    
			m_nIsSpreadToken=objDataInputStream.readInt();
			
			objDataInputStream.read(m_btInstrumentName,0,10);
			
							
			objDataInputStream.read(m_btReserved2,0,2);
			objDataInputStream.read(m_btProductMonth,0,10);	 	
			
			m_strKeyOfData=createkey(m_nFTCode,m_nUnderlyingUniqueIdentifier,Utilities.RemoveNull(m_btOptionType),m_nExpiryDate,m_nStrikePrice,objMsgHeader.m_nSegmentId).toString();

			setData(objMsgHeader);

			return 0 ;
		}
		
		
		
		catch(Exception e)
		{
			return -1;
		}
		
	}
	
/**
 * Header-described version of UpdateBestFive, using descriptors 5 to 53 in stream order. Depth
 * levels take two descriptors each, and every later index is shifted by the ten depth pairs.
 */
public short  UpdateLLFBestFive(CMsgHeader objMsgHeader,DataInputStream objDataInputStream) // update best five data
	
	{
		try
		{
			m_nFTCode=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[5], objMsgHeader.m_nBaseValue);
			m_nUniqueIdentifier=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[6], objMsgHeader.m_nBaseValue);
			m_nUnderlyingUniqueIdentifier=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[7], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[8]!=0)
				objDataInputStream.read(m_btSymbol,0,12);
			
			m_nReserved1=(short)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[9], objMsgHeader.m_nBaseValue);
			
			m_nExpiryDate=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[10], objMsgHeader.m_nBaseValue);
			m_nStrikePrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[11], objMsgHeader.m_nBaseValue);
			
			if(objMsgHeader.m_nFieldDescription[12]!=0)
				objDataInputStream.read(m_btOptionType,0,2);
			
			m_lDecimalLocator=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[13], objMsgHeader.m_nBaseValue);
			m_lDecimalLocator=Utilities.getDecimalLocator(m_lDecimalLocator);
			
			// Level i uses descriptor 14+2i for quantity and 15+2i for price: i=0 gives 14/15 and
			// i=4 gives 22/23. Sell levels then start at 24, so i=4 gives 32/33, and LTQ follows
			// at 34.
			for(int i=0;i<5;i++)
			{				
				m_nBuyQty[i]=(int) Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[14+(i*2)], objMsgHeader.m_nBaseValue);
				m_nBuyPrice[i]=(int) Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[15+(i*2)], objMsgHeader.m_nBaseValue);
			}
			
			for(int i=0;i<5;i++)
			{				
				m_nSellQty[i]=(int) Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[24+(i*2)], objMsgHeader.m_nBaseValue);
				m_nSellPrice[i]=(int) Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[25+(i*2)], objMsgHeader.m_nBaseValue);
			}
			
			
			
			m_nLTQ=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[34], objMsgHeader.m_nBaseValue);
			if(objMsgHeader.m_nFieldDescription[35]!=0)
				objDataInputStream.read(m_btLTT,0,30);
			
			m_nATP=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[36], objMsgHeader.m_nBaseValue);
			m_nTTQ=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[37], objMsgHeader.m_nBaseValue);
			
			m_nOI=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[38], objMsgHeader.m_nBaseValue);
			
			m_nOpenPrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[39], objMsgHeader.m_nBaseValue);
			m_nHighPrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[40], objMsgHeader.m_nBaseValue);
			
			m_nLowPrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[41], objMsgHeader.m_nBaseValue);
		    m_nClosePrice=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[42], objMsgHeader.m_nBaseValue);
		    m_lValue=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[43], objMsgHeader.m_nBaseValue);
			
			// A nonzero value is passed through ConvertToDecimal, parsed as a double and truncated
			// back to a long; zero skips this step and stays zero. This is the only update method
			// that reshapes the value.
			if(m_lValue!=0)
			{
				m_lValue=(long) Double.parseDouble(Utilities.ConvertToDecimal(m_lValue, 5, 34));
			}
			// Descriptor 44 covers the 20-byte PQU field; if it is zero, m_btPQU keeps its earlier
			// bytes.
			if(objMsgHeader.m_nFieldDescription[44]!=0)
				objDataInputStream.read(m_btPQU,0,20);
			
			m_lQL=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[45], objMsgHeader.m_nBaseValue);
			
			m_nPCP=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[46], objMsgHeader.m_nBaseValue);
		    m_lTBQ=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[47], objMsgHeader.m_nBaseValue);
		    m_lTSQ=Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[48], objMsgHeader.m_nBaseValue);
			
		    m_nNumberOfTrades=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[49], objMsgHeader.m_nBaseValue);
			m_nIsSpreadToken=(int)Utilities.processDataType(objDataInputStream, objMsgHeader.m_nFieldDescription[50], objMsgHeader.m_nBaseValue);					
		   
			if(objMsgHeader.m_nFieldDescription[51]!=0)
				objDataInputStream.read(m_btInstrumentName,0,10);
			
			if(objMsgHeader.m_nFieldDescription[52]!=0)
				objDataInputStream.read(m_btReserved2,0,2);
			
			if(objMsgHeader.m_nFieldDescription[53]!=0)
				objDataInputStream.read(m_btProductMonth,0,10);
							
			m_strKeyOfData=createkey(m_nFTCode,m_nUnderlyingUniqueIdentifier,Utilities.RemoveNull(m_btOptionType),m_nExpiryDate,m_nStrikePrice,objMsgHeader.m_nSegmentId).toString();

			setData(objMsgHeader);

			return 0 ;
		}
		
		
		
		catch(Exception e)
		{
			return -1;
		}
		
	}
	
    /**
     * For segment 34 this joins five fields with colons, ending with a trailing colon. For
     * example, (7, 1500, "XX", 20, 0, 34) gives "7:1500:XX:20:0:". For any other segment it
     * returns an empty buffer. Symbol and unique identifier are not part of the key.
     */
    private StringBuffer createkey(int nFTCode,
			int   nUnderlyingUniqueIdentifier,
			String strOptionType,
			int   nExpiryDate,
			int nStrikePrice,int nSegmentId)
	{
		StringBuffer objKeyBuffer=new StringBuffer();
		
		if(nSegmentId==34)
		{   		
		     objKeyBuffer.append(nFTCode);
		     objKeyBuffer.append(":");
		     objKeyBuffer.append(nUnderlyingUniqueIdentifier);
		     objKeyBuffer.append(":");
		     objKeyBuffer.append(strOptionType);
		     objKeyBuffer.append(":");
		     objKeyBuffer.append(nExpiryDate);
		     objKeyBuffer.append(":");
		     objKeyBuffer.append(nStrikePrice);
		     objKeyBuffer.append(":");
		  		     
		}
		return objKeyBuffer;
	}
	
	
	
	
	
	
	
	/**
	 * Sends the current fields to the single screen named by AppConstants.iCurrentPage; pages
	 * without a case get no page update. Any exception during the page update is swallowed, and
	 * the alert check runs afterwards in its own try block.
	 */
	private void setData(CMsgHeader objMsgHeader)
	{
		try{
			
			// The page id is read once, so a page change during this call does not redirect it.
			int nSelectedPage=AppConstants.iCurrentPage;
			// page ids: 5 market watch, 24 market depth, 27 parity watch, 34 chart
			switch(nSelectedPage){
			
			case 5:
				
				// If MarketWatchCallingActivity is null, equals throws, the catch below swallows
				// it, and no market-watch view is updated.
				if(AppConstants.MarketWatchCallingActivity.equals("BuySell"))
				{
					// Only level-0 depth is sent to this screen, with the locator narrowed to
					// short; the same arguments go to whichever of the three targets matches.
					MVMConstants.buySellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData,m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0], m_nClosePrice, m_nPCP, objMsgHeader.m_nMsgTimeStamp, (short)m_lDecimalLocator,m_nOpenPrice,m_nHighPrice,m_nLowPrice);
				}
				else if(AppConstants.MarketWatchCallingActivity.equals("Sell"))
				{
					MVMConstants.SellActivity.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData,m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0], m_nClosePrice, m_nPCP, objMsgHeader.m_nMsgTimeStamp, (short)m_lDecimalLocator,m_nOpenPrice,m_nHighPrice,m_nLowPrice);
				}
				else
				{
					MVMConstants.marketwatch.setScripData(objMsgHeader.m_nSegmentId, m_strKeyOfData,m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0], m_nClosePrice, m_nPCP, objMsgHeader.m_nMsgTimeStamp, (short)m_lDecimalLocator,m_nOpenPrice,m_nHighPrice,m_nLowPrice);
				}
				break;
			
			case 24:
				
				// Holds 4 entries per level: buy quantity, buy price, sell quantity and sell
				// price. Level 2, for example, fills slots 8 to 11.
				String []arrMarketDepth=new String[20];
				
				// The bound is the depth-array length, so more than 5 levels throws at slot 20,
				// and the catch skips both depth calls.
				for(int i=0;i<m_nBuyPrice.length;i++)
		         {    
		        	arrMarketDepth[(i*4)]=Utilities.ToString(m_nBuyQty[i]);
		            // Prices are formatted with the division factor held in
		            // AppConstants.objTagDataMD and the record's segment id, while quantities are
		            // plain strings.
		            arrMarketDepth[(i*4)+1]=Utilities.ConvertToDecimal(m_nBuyPrice[i], AppConstants.objTagDataMD.iDivisionFactor,objMsgHeader.m_nSegmentId);            	
		            arrMarketDepth[(i*4)+2]=Utilities.ToString(m_nSellQty[i]);
		            arrMarketDepth[(i*4)+3]=Utilities.ConvertToDecimal(m_nSellPrice[i], AppConstants.objTagDataMD.iDivisionFactor,objMsgHeader.m_nSegmentId);
		            
		         }
				
				// The long quantity totals are cast to int, keeping only their low 32 bits; the value
				// goes as a long.
				MVMConstants.marketdepth.setData(objMsgHeader.m_nSegmentId,m_strKeyOfData, arrMarketDepth,m_nClosePrice,m_nTTQ,m_nOpenPrice,m_nHighPrice,m_nLowPrice,m_nPCP,(int)m_lTBQ,(int)m_lTSQ,objMsgHeader.m_nMsgTimeStamp,(int)m_lDecimalLocator,m_nATP,m_lValue);
				// Open interest is sent as a separate call for the same key, and only after
				// setData has succeeded.
				MVMConstants.marketdepth.setOpenInt(objMsgHeader.m_nSegmentId, m_strKeyOfData, m_nOI);
				
				break;
			case 27:
				// Parity watch receives only the key, close price and message timestamp.
				MVMConstants.parityWatch.setData(m_strKeyOfData, m_nClosePrice,objMsgHeader.m_nMsgTimeStamp);
				break;
			case 34:
				// m_nTTQ fills two argument positions, and the timestamp is sent both raw and as
				// formatted time text.
				MVMConstants.interactivechart.updateLiveChart(objMsgHeader.m_nMsgTimeStamp,m_nPCP,m_nOpenPrice,m_nHighPrice,m_nLowPrice,m_nClosePrice,m_nTTQ,m_nTTQ,""+Utilities.GetFormattedTime(objMsgHeader.m_nMsgTimeStamp), (int)m_lDecimalLocator, m_strKeyOfData, objMsgHeader.m_nSegmentId);
				break;
			}
		}catch(Exception e){}
		try{
			// Runs for every page, including ones with no case above, even if a page
			// update threw first.
			AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nClosePrice,objMsgHeader.m_nMsgTimeStamp);
			
			
				}catch(Exception e){}
		
	}

}
