/*
 * Decodes one touchline record for an instrument from a binary feed stream, builds a lookup key
 * from its code and exchange symbol, and pushes the values to the screen being shown and to the
 * alert checker. Update reads a fixed layout of big-endian fields in wire order. UpdateLIFFELLF
 * reads a layout whose numeric encodings come from the message header's field descriptions. Both
 * fill the same fields and the depth array sized by the constructor, then call createKey before
 * setData, because setData sends the freshly built key. Fields persist between calls, so any value
 * a path does not read keeps its earlier contents.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedLMETouchline {
    private int m_nFTCode;
    private byte[] m_btSymbol;
    private byte[] m_btExchangeSymbol;
    private byte[] m_btOptionType;
    private short m_nPriceMultiplier;
    private short m_nStrikePriceMultiplier;
    private int m_nContractExpiry;
    private int m_nStrikePrice;
    private int m_nPercentNetChange;
    private int m_nNetChange;
    private int m_nLastTradedRate;
    private int m_nLastTradedVolume;
    private int m_nLastTradedTime;
    private int m_nTotalVolumeTraded;
    private int m_nOpenInterest;
    private byte[] m_btTickIndicator; // Tick Indicator 1= uptick, 0 = downtick;
    private int m_nPreviousCloseRate;
    private int m_nOpen;
    private int m_nHigh;
    private int m_nLow;
    private int m_nClose;
    private short m_nSessionIndicator; // pre-market, pre-auction, oden outcry, auction session , real-time post
    // close;
    private InfoFeedBestBuySell[] m_objBestBuySell;
    /**
     * Instrument key shared with the screens and the alert list; it stays empty until the first
     * successful update builds it.
     */
    private String m_strKeyOfData;
    
    
    /**
     * nNoOfQty fixes how many depth levels every later update reads, and the array slots stay null
     * until an update fills them. Each byte buffer is one byte longer than what UpdateLIFFELLF
     * reads into it (20 of 21, 2 of 3).
     */
    public InfoFeedLMETouchline(int nNoOfQty)
    {
    	m_btSymbol              = new byte[21];
    	m_btExchangeSymbol      = new byte[21];
        m_btOptionType          = new byte[3];
        m_nPriceMultiplier      = 0;
        m_nStrikePriceMultiplier = 0;
        m_nContractExpiry       = 0;
        m_nStrikePrice          = 0;
        m_nPercentNetChange     = 0;
        m_nNetChange            = 0;
        m_nLastTradedRate       = 0;
        m_nLastTradedVolume     = 0;
        m_nLastTradedTime       = 0;
        m_nTotalVolumeTraded    = 0;
        m_nOpenInterest         = 0;
        m_btTickIndicator       = new byte[1];
        m_nPreviousCloseRate    = 0;
        m_nOpen                 = 0;
        m_nHigh                 = 0;
        m_nLow                  = 0;
        m_nClose                = 0;
        // -1 means no session value has been read yet. UpdateLIFFELLF never sets it, so on that
        // path it stays -1 unless Update ran earlier.
        m_nSessionIndicator     = -1;
        m_objBestBuySell        = new InfoFeedBestBuySell[nNoOfQty];
        m_strKeyOfData          = "";
    }
    
    /**
     * Returns 0 on success, and -1 if any read throws or a depth level fails to parse. On -1 the
     * key and screens are not updated, though fields read before the failure already hold the new
     * values.
     */
    public short Update(CMsgHeader objCMsgHeader,DataInputStream DInput)
    {
    	try
    	{
    		// Reads must follow the wire order exactly, since skipping or reordering one read
    		// shifts every later field.
    		m_nFTCode = DInput.readInt();
    		DInput.read(m_btSymbol, 0, 21);
    		DInput.read(m_btExchangeSymbol, 0, 21);
    		DInput.read(m_btOptionType, 0, 3);
    		
    		m_nPriceMultiplier = DInput.readShort();
    		m_nStrikePriceMultiplier = DInput.readShort();
    			
    		m_nContractExpiry = DInput.readInt();
    		m_nStrikePrice = DInput.readInt();
    		m_nPercentNetChange = DInput.readInt();
    		m_nNetChange = DInput.readInt();
    		m_nLastTradedRate = DInput.readInt();
    		m_nLastTradedVolume = DInput.readInt();
    		
    		m_nLastTradedTime = DInput.readInt();
    		m_nTotalVolumeTraded=DInput.readInt();
    		m_nOpenInterest=DInput.readInt();
    		
    		// Tick Indicator 1= uptick,0 = downtick;
    		
    		DInput.read(m_btTickIndicator, 0, 1);
    		
    		
    		m_nPreviousCloseRate = DInput.readInt();
    		m_nOpen = DInput.readInt();
    		m_nHigh = DInput.readInt();
    		m_nLow = DInput.readInt();
    		m_nClose= DInput.readInt();
    		// pre-market, pre-auction, oden outcry, auction session , real-time post close
    		m_nSessionIndicator = DInput.readShort();
    		
    		// A fresh level object is made for each slot on every call, so no level keeps values
    		// from the previous message.
    		int nNoOfQty = m_objBestBuySell.length;
    		for (int j=0; j < nNoOfQty; j++) {
    			m_objBestBuySell[j] =   new InfoFeedBestBuySell();
    			if (-1 == m_objBestBuySell[j].UpdateQty(DInput)) {
    				return -1;
    			}
    		}
    		
    		// The key is built only after every depth level parsed, so a failed message leaves the
    		// previous key in place.
    		m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btExchangeSymbol)).toString();
    		setData(objCMsgHeader);
            
    	}
    	catch (Exception e)
        {
            return -1;
        }
        return 0;
    }
    
    /**
     * Numeric fields are decoded through processDataType using header field-description slots 5 to
     * 23 in sequence, with the header base value. The tick indicator, last traded rate and session
     * indicator are not read here and keep their earlier values.
     */
    public short UpdateLIFFELLF(CMsgHeader objCMsgHeader,DataInputStream DInput)
    {
    	try
    	{
    		m_nFTCode = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[5], objCMsgHeader.m_nBaseValue);
    		// A zero descriptor skips the read, so the buffer keeps the symbol from an earlier
    		// message.
    		if (objCMsgHeader.m_nFieldDescription[6] != 0) {
    		    DInput.read(m_btSymbol, 0, 20);
    		}
    		if (objCMsgHeader.m_nFieldDescription[7] != 0) {
                DInput.read(m_btExchangeSymbol, 0, 20);
    		}
    		if (objCMsgHeader.m_nFieldDescription[8] != 0) {
    		    DInput.read(m_btOptionType, 0, 2);
    		}
    		
    		// The decoded value is cast to short, so anything outside the short range keeps only
    		// its low 16 bits.
    		m_nPriceMultiplier = (short)(int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[9], objCMsgHeader.m_nBaseValue);
    		m_nStrikePriceMultiplier = (short)(int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[10], objCMsgHeader.m_nBaseValue);
    			
    		m_nContractExpiry = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[11], objCMsgHeader.m_nBaseValue);
    		m_nStrikePrice = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[12], objCMsgHeader.m_nBaseValue);
    		m_nPercentNetChange = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[13], objCMsgHeader.m_nBaseValue);
    		m_nNetChange = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[14], objCMsgHeader.m_nBaseValue);
    		m_nLastTradedVolume = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[15], objCMsgHeader.m_nBaseValue);
    		
    		m_nLastTradedTime = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[16], objCMsgHeader.m_nBaseValue);
    		m_nTotalVolumeTraded=(int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[17], objCMsgHeader.m_nBaseValue);
    		m_nOpenInterest=(int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[18], objCMsgHeader.m_nBaseValue);
    		
    		m_nPreviousCloseRate = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[19], objCMsgHeader.m_nBaseValue);
    		m_nOpen = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[20], objCMsgHeader.m_nBaseValue);
    		m_nHigh = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[21], objCMsgHeader.m_nBaseValue);
    		m_nLow = (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[22], objCMsgHeader.m_nBaseValue);
    		m_nClose= (int)Utilities.processDataType(DInput, objCMsgHeader.m_nFieldDescription[23], objCMsgHeader.m_nBaseValue);
    		
    		int nNoOfQty = m_objBestBuySell.length;
    		for (int j=0; j < nNoOfQty; j++) {
    			m_objBestBuySell[j] =   new InfoFeedBestBuySell();
                // best buy/sell fields start at field description index 24
                if (-1 == m_objBestBuySell[j].UpdateQty(DInput, objCMsgHeader, j, 24)) {
    				return -1;
    			}
    		}
    		
    		m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btExchangeSymbol)).toString();
            setData(objCMsgHeader);
    		
    		
    	}
    	catch (Exception e)
        {
            return -1;
        }
        return 0;
    }
    
    /**
     * Colons and backslashes in the symbol are replaced so the only colons left are separators.
     * For example, code 1234 with symbol "AL:3M\X" gives "1234:AL#3M*X:".
     */
    private StringBuffer createKey(int nFTCode, String strExchangeSymbol) {
        StringBuffer tempKey = new StringBuffer();
        String strKey = strExchangeSymbol.replace(':', '#');
        strKey = strKey.replace('\\', '*');
        tempKey.append(nFTCode).append(":").append(strKey).append(":");
        return tempKey;
    }
    
    // Forwards the update to the screen currently shown (5: market watch, 24: market depth, 34: chart)
    private void setData(CMsgHeader objCMsgHeader) {
    	try{
    	switch (AppConstants.iCurrentPage) {
        // Only level 0 is sent to market watch. With a zero-level array this throws, and the catch
        // below drops the screen update.
        case 5: {
            if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                MVMConstants.buySellActivity.setScripData(objCMsgHeader.m_nSegmentId,m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nClose, m_nPreviousCloseRate, objCMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
            } 
            else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                MVMConstants.SellActivity.setScripData(objCMsgHeader.m_nSegmentId,m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nClose, m_nPreviousCloseRate, objCMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
            }
            else {
            	MVMConstants.marketwatch.setScripData(objCMsgHeader.m_nSegmentId,m_strKeyOfData, m_objBestBuySell[0].m_nBuyQty, m_objBestBuySell[0].m_nBuyRate, m_objBestBuySell[0].m_nSellQty, m_objBestBuySell[0].m_nSellRate, m_nClose, m_nPreviousCloseRate, objCMsgHeader.m_nMsgTimeStamp, m_nPriceMultiplier, m_nOpen, m_nHigh, m_nLow);
            }
            break;
        }
        case 24: {
        	// Four slots per level hold buy qty, buy rate, sell qty and sell rate, so 20 slots fit
        	// five levels; level 2 fills slots 8 to 11. Rates are formatted with the price
        	// multiplier and segment.
        	String[] strdepth = new String[20];
            for (int i = 0; i < m_objBestBuySell.length; i++) {
            	strdepth[(i * 4)+0] = Utilities.ToString(m_objBestBuySell[i].m_nBuyQty);
            	strdepth[(i * 4)+1] = Utilities.ConvertToDecimal((m_objBestBuySell[i].m_nBuyRate),m_nPriceMultiplier, objCMsgHeader.m_nSegmentId);
            	strdepth[(i * 4)+2] = Utilities.ToString(m_objBestBuySell[i].m_nSellQty);
            	strdepth[(i * 4)+3] = Utilities.ConvertToDecimal((m_objBestBuySell[i].m_nSellRate),m_nPriceMultiplier, objCMsgHeader.m_nSegmentId);
            }
            MVMConstants.marketdepth.setData(objCMsgHeader.m_nSegmentId,m_strKeyOfData,strdepth,m_nClose,m_nTotalVolumeTraded,m_nOpen,m_nHigh,m_nLow,m_nPreviousCloseRate,0,0,objCMsgHeader.m_nMsgTimeStamp,m_nPriceMultiplier,0,0);
            MVMConstants.marketdepth.setOpenInt(objCMsgHeader.m_nSegmentId,m_strKeyOfData,m_nOpenInterest);
            break;
        }
        
        case 34: {
        	// The message timestamp is formatted into a label for the chart point.
        	String strday = ""+Utilities.GetFormattedTime(objCMsgHeader.m_nMsgTimeStamp);
            // Total volume traded is passed in both volume argument positions.
            MVMConstants.interactivechart.updateLiveChart(objCMsgHeader.m_nMsgTimeStamp,
            							m_nClose, m_nOpen, m_nHigh, m_nLow,m_nPreviousCloseRate,
            							m_nTotalVolumeTraded,m_nTotalVolumeTraded,
            							strday, 
            							m_nPriceMultiplier,m_strKeyOfData,objCMsgHeader.m_nSegmentId);
        	break;
        }
    }
    	
    	}catch(Exception e){
    	}
    	try{
    	// Runs after any page dispatch. An exception in the switch, such as a screen that is not
    	// open, does not skip this alert check.
    	AppConstants.profilelist.checkAlerts(m_strKeyOfData,m_nClose,objCMsgHeader.m_nMsgTimeStamp);
    	
    	}catch(Exception e){
    	}
    }
}
