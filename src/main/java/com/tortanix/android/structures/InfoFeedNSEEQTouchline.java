/*
 * Decodes one NSE equity touchline record from a DataInputStream into this object's fields, then
 * passes the decoded values to whichever screen is open. UpdateLLF reads each field through the
 * header's field-description table. Update and UpdateLLFBestFive read a fixed layout of 4-byte
 * ints and byte blocks, and the best-five variant also reads depth levels. Each path that succeeds
 * builds the key "code:series:markettype:" and calls setData, which picks a screen from
 * AppConstants.iCurrentPage and then runs the alert check. Fields persist across calls, so a byte
 * block that UpdateLLF skips keeps its previous contents.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedNSEEQTouchline
{
    private int m_nFTCode;
    /**
     * Symbol buffer of 11 bytes; UpdateLLF fills only the first 10 while Update and
     * UpdateLLFBestFive fill all 11, and the symbol is not part of the key.
     */
    private byte[] m_btSymbol = new byte[11];
    private byte[] m_btSeries = new byte[3];
    private byte[] m_btMarketType = new byte[1];
    private InfoFeedBestBuySell m_objInfoFeedBestBuySell = new InfoFeedBestBuySell();
    /**
     * Initialised through makeBestBuySell, which assigns this same field itself and returns that
     * array, so both end up holding the same four-entry array.
     */
    private InfoFeedBestBuySell[] m_objInfoFeedBestBuySellExtended = makeBestBuySell();
    private int m_nLastTradedPrice = 0;
    private int m_nTotalTradedQty = 0;
    private byte[] m_btSecurityStatus = new byte[1];
    private int m_nOpeningPrice = 0;
    private int m_nHighPrice = 0;
    private int m_nLowPrice = 0;
    private int m_nClosingPrice = 0;
    private int m_nOnlineIndex = 0;
    private int m_nPreviousClosePrice = 0;
    private int m_nAverageTradedPrice = 0;
    private int m_nTotalTurnover = 0;
    private int m_nLastTradeQty;
    private String m_strKeyOfData = "";
    /**
     * Only set here, and passed as the scale argument to the market watch, order, depth and chart
     * screens; case 24 formats its strings with AppConstants.objTagDataMD.iDivisionFactor instead.
     */
    private int m_nDivisionFactor = 2;


    
    private int m_nTotalBuyQty;
    private int m_nTotalSellQty;
    /**
     * Depth arrays sized by the constructor; UpdateLLFBestFive writes indices 0 to 3, so a size
     * below 4 throws inside it and the call returns -1.
     */
    private int m_nBestBuyPrice[];
    private int m_nBestBuyQyt[];
    private int m_nBestSellPrice[];
    private int m_nBestSellQyt[];
    private int m_nNSETimeStamp;
    private int m_nTBQ20;
    private int m_nTAQ20;
    private int m_nWABP20;
    private int m_nWASP20;

    /**
     * Best level of the book; setData reads these fields, so every update path must fill them,
     * either copied from the helper object or read directly.
     */
    private int m_nBestBuyOrderPrice;
    private int m_nBestBuyOrderQty;
    private int m_nBestSellOrderPrice;
    private int m_nBestSellOrderQty;
    
    /**
     * Builds four empty InfoFeedBestBuySell entries and stores them in the field before returning
     * it.
     */
    private InfoFeedBestBuySell[] makeBestBuySell()
    {
        m_objInfoFeedBestBuySellExtended = new InfoFeedBestBuySell[4];
        for (int i = 0; i < 4; i++)
        {
            m_objInfoFeedBestBuySellExtended[i] = new InfoFeedBestBuySell();
        }

        return m_objInfoFeedBestBuySellExtended;
    }
    /**
     * Only the depth arrays depend on size; the remaining counters start at zero.
     */
    public InfoFeedNSEEQTouchline(int size)
    {
        m_nBestBuyPrice = new int[size];
        m_nBestBuyQyt = new int[size];
        m_nBestSellPrice = new int[size];
        m_nBestSellQyt = new int[size];

        m_nTotalBuyQty = 0;
        m_nTotalSellQty = 0;


        m_nNSETimeStamp = 0;
        m_nTBQ20 = 0;
        m_nTAQ20 = 0;
        m_nWABP20 = 0;
        m_nWASP20 = 0;
        
        m_nBestBuyOrderPrice = 0;
        m_nBestBuyOrderQty = 0;
        m_nBestSellOrderPrice = 0;
        m_nBestSellOrderQty = 0;
        
    }
    /**
     * Reads the variable layout: descriptor entries 5 to 26 of the header are consumed in stream
     * order, and each numeric field is decoded by Utilities.processDataType from its descriptor
     * and the header's base value. Returns 0 on success and -1 on any failure.
     */
    public short UpdateLLF(CMsgHeader objCMsgHeader, DataInputStream objDataInputStream)
    {
        try
        {
            m_nFTCode = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[5], objCMsgHeader.m_nBaseValue);

            // A zero descriptor means the field is absent from the stream, so nothing is read and
            // the buffer keeps its last contents.
            if (objCMsgHeader.m_nFieldDescription[6] != 0)
            {
                objDataInputStream.read(this.m_btSymbol, 0, 10);
            }
            if (objCMsgHeader.m_nFieldDescription[7] != 0)
            {
                objDataInputStream.read(this.m_btSeries, 0, 2);
            }
            if (objCMsgHeader.m_nFieldDescription[8] != 0)
            {
                objDataInputStream.read(this.m_btMarketType, 0, 1);
            }
            // The next read uses descriptor 13, so the best buy/sell block covers descriptors 9 to
            // 12. A -1 from it stops here, before the key and setData, so no screen is told,
            // though the fields read so far are already overwritten.
            if (-1 == m_objInfoFeedBestBuySell.Update(objDataInputStream, objCMsgHeader, 0, 9))
            {
                return -1;
            }
            // Copied out because setData and the key path read these fields, not the helper
            // object.
            m_nBestBuyOrderPrice = m_objInfoFeedBestBuySell.m_nBuyRate;
            m_nBestBuyOrderQty = m_objInfoFeedBestBuySell.m_nBuyQty;
            m_nBestSellOrderPrice = m_objInfoFeedBestBuySell.m_nSellRate;
            m_nBestSellOrderQty = m_objInfoFeedBestBuySell.m_nSellQty;

            m_nLastTradedPrice = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[13], objCMsgHeader.m_nBaseValue);
            m_nTotalTradedQty = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[14], objCMsgHeader.m_nBaseValue);

            if (objCMsgHeader.m_nFieldDescription[15] != 0)
            {
                objDataInputStream.read(this.m_btSecurityStatus, 0, 1);
            }

            m_nOpeningPrice = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[16], objCMsgHeader.m_nBaseValue);
            m_nHighPrice = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[17], objCMsgHeader.m_nBaseValue);
            m_nLowPrice = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[18], objCMsgHeader.m_nBaseValue);
            m_nClosingPrice = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[19], objCMsgHeader.m_nBaseValue);
            m_nOnlineIndex = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[20], objCMsgHeader.m_nBaseValue);
            m_nPreviousClosePrice = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[21], objCMsgHeader.m_nBaseValue);
            m_nAverageTradedPrice = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[22], objCMsgHeader.m_nBaseValue);
            m_nTotalTurnover = (int) Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[23], objCMsgHeader.m_nBaseValue);
            m_nLastTradeQty = (int)Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[24], objCMsgHeader.m_nBaseValue);
        
	    // Total buy and sell quantity come last in this layout (descriptors 25 and 26); market
	    // depth shows them.
	    m_nTotalBuyQty = (int)Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[25], objCMsgHeader.m_nBaseValue);
	    m_nTotalSellQty = (int)Utilities.processDataType(objDataInputStream, objCMsgHeader.m_nFieldDescription[26], objCMsgHeader.m_nBaseValue);
            
            
            // Key uses the FT code, series and market type, with null bytes removed; for example
            // code 1234, series "EQ" and market type "1" give "1234:EQ:1:".
            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btSeries),
                                                           Utilities.RemoveNull(m_btMarketType)).toString();
            // Reached only after every read succeeded, so screens never see a half-decoded record
            // through this path.
            setData(objCMsgHeader);            
           
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    /**
     * Fixed big-endian layout: a 4-byte code, 11 + 3 + 1 bytes of text, six ints, a 1-byte status,
     * then eleven ints, 88 bytes in all. The header is used only by setData.
     */
    public short Update(CMsgHeader objCMsgHeader, DataInputStream objDataInputStream)
    {
        try
        {
            m_nFTCode = objDataInputStream.readInt();
            objDataInputStream.read(this.m_btSymbol, 0, 11);            
            objDataInputStream.read(this.m_btSeries, 0, 3);            
                objDataInputStream.read(this.m_btMarketType, 0, 1);
            
            // In this layout the best order level is read straight into the fields rather than
            // through InfoFeedBestBuySell.
            m_nBestBuyOrderPrice=objDataInputStream.readInt();
            m_nBestBuyOrderQty=objDataInputStream.readInt();
            m_nBestSellOrderPrice=objDataInputStream.readInt();
            m_nBestSellOrderQty=objDataInputStream.readInt();
            m_nLastTradedPrice=objDataInputStream.readInt();
            m_nTotalTradedQty=objDataInputStream.readInt();
            // Security status is a single byte between the traded quantity and the opening price,
            // so skipping it would shift every later int.
            objDataInputStream.read(m_btSecurityStatus,0, 1);
                m_nOpeningPrice=objDataInputStream.readInt();
                m_nHighPrice=objDataInputStream.readInt();
                m_nLowPrice=objDataInputStream.readInt();
                m_nClosingPrice=objDataInputStream.readInt();
                m_nOnlineIndex=objDataInputStream.readInt();
                m_nPreviousClosePrice=objDataInputStream.readInt();
                m_nAverageTradedPrice=objDataInputStream.readInt();
                m_nTotalTurnover=objDataInputStream.readInt();
                m_nLastTradeQty=objDataInputStream.readInt();
                m_nTotalBuyQty=objDataInputStream.readInt();
                m_nTotalSellQty=objDataInputStream.readInt();
            
            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btSeries),
                                                           Utilities.RemoveNull(m_btMarketType)).toString();
            setData(objCMsgHeader);
            
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
        
  /**
   * Same 88-byte layout as Update, followed by five ints (timestamp and the 20-level totals and
   * averages) and four depth levels of four ints each, 172 bytes in total.
   */
  public short UpdateLLFBestFive(CMsgHeader objCMsgHeader, DataInputStream objDataInputStream)
    {
        try 
        {
            m_nFTCode = objDataInputStream.readInt();
            
            objDataInputStream.read(this.m_btSymbol, 0, 11);            
            objDataInputStream.read(this.m_btSeries, 0, 3);            
            objDataInputStream.read(this.m_btMarketType, 0, 1);
                      
            m_nBestBuyOrderPrice=objDataInputStream.readInt();
            m_nBestBuyOrderQty=objDataInputStream.readInt();
            m_nBestSellOrderPrice=objDataInputStream.readInt();
            m_nBestSellOrderQty=objDataInputStream.readInt();
            m_nLastTradedPrice=objDataInputStream.readInt();
            m_nTotalTradedQty=objDataInputStream.readInt();
            objDataInputStream.read(m_btSecurityStatus,0, 1);
                m_nOpeningPrice=objDataInputStream.readInt();
                m_nHighPrice=objDataInputStream.readInt();
                m_nLowPrice=objDataInputStream.readInt();
                m_nClosingPrice=objDataInputStream.readInt();
                m_nOnlineIndex=objDataInputStream.readInt();
                m_nPreviousClosePrice=objDataInputStream.readInt();
                m_nAverageTradedPrice=objDataInputStream.readInt();
                m_nTotalTurnover=objDataInputStream.readInt();
                m_nLastTradeQty=objDataInputStream.readInt();
                m_nTotalBuyQty=objDataInputStream.readInt();
                m_nTotalSellQty=objDataInputStream.readInt();
                
                // These five values are stored but not passed on by setData.
                m_nNSETimeStamp=objDataInputStream.readInt();
                m_nTBQ20=objDataInputStream.readInt();
                m_nTAQ20=objDataInputStream.readInt();
                m_nWABP20=objDataInputStream.readInt();
                m_nWASP20=objDataInputStream.readInt();
               
               // Each level is interleaved as buy price, buy qty, sell price, sell qty; index 0
               // here is the second level of the book, since the best level was read above.
               for(int i = 0; i < 4; i++)
                  {
                    m_nBestBuyPrice[i]=objDataInputStream.readInt();
                    m_nBestBuyQyt[i]=objDataInputStream.readInt();
                    m_nBestSellPrice[i]=objDataInputStream.readInt();
                    m_nBestSellQyt[i]=objDataInputStream.readInt();
                  }
            m_strKeyOfData = createKey(m_nFTCode, Utilities.RemoveNull(m_btSeries),
                                                           Utilities.RemoveNull(m_btMarketType)).toString();
            setData(objCMsgHeader);
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
        
    /**
     * Trailing colon included, so "1234:EQ:1:" rather than "1234:EQ:1"; anything that matches on
     * this key must use the same form.
     */
    private StringBuffer createKey(int nScripCode, String strSeries, String strMarketType) 
    {
        return new StringBuffer().append(nScripCode).append(":").append(strSeries).
                append(":").append(strMarketType).append(":");
    }
    /**
     * Sends the current values to one screen chosen by page code, then always attempts the alert
     * check, each inside its own try so a failure in one does not stop the other.
     */
    private void setData(CMsgHeader objCMsgHeader)
    {
        try
	{
		// Page codes 5, 24 and 34 each have their own branch; any other page only gets the alert
		// check below.
		switch (AppConstants.iCurrentPage)
		{
                case 5:
                     
                    // The calling-activity string picks between buy/sell, sell and market watch;
                    // if it is null, equals throws, the outer catch prints it, and alerts still
                    // run.
                    if(AppConstants.MarketWatchCallingActivity.equals("BuySell"))
                    {
                         MVMConstants.buySellActivity.setScripData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, m_nBestBuyOrderQty,
                                        m_nBestBuyOrderPrice, m_nBestSellOrderQty,
                                        m_nBestSellOrderPrice, m_nClosingPrice, 
                                        m_nPreviousClosePrice, objCMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, 
                                        m_nOpeningPrice, 
                                        m_nHighPrice, m_nLowPrice);
                    }					
					else if(AppConstants.MarketWatchCallingActivity.equals("Sell")){
						// Same arguments as the BuySell branch, sent to the sell screen instead.
						MVMConstants.SellActivity.setScripData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, m_nBestBuyOrderQty,
                                        m_nBestBuyOrderPrice, m_nBestSellOrderQty,
                                        m_nBestSellOrderPrice, m_nClosingPrice, 
                                        m_nPreviousClosePrice, objCMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, 
                                        m_nOpeningPrice, 
                                        m_nHighPrice, m_nLowPrice);
					}
                    else
                    {
                         // Market watch gets the same argument list as the two order screens.
                         MVMConstants.marketwatch.setScripData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, m_nBestBuyOrderQty,
                                                                    m_nBestBuyOrderPrice, m_nBestSellOrderQty,
                                                                    m_nBestSellOrderPrice, m_nClosingPrice, 
                                                                    m_nPreviousClosePrice, objCMsgHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, 
                                                                    m_nOpeningPrice, 
                                                                    m_nHighPrice, m_nLowPrice);
                    }
                    
                    break;
                            
		case 24:
			{
				// best order in slots 0-3, then four slots per further depth level
				String strData[] = new String[20];
				// Slots 0 to 3 are filled in every case; quantities are plain strings and prices
				// are formatted to decimals for the segment.
				strData[0] = Utilities.ToString(m_nBestBuyOrderQty);
                                strData[1] = Utilities.ConvertToDecimal(m_nBestBuyOrderPrice, AppConstants.objTagDataMD.iDivisionFactor, objCMsgHeader.m_nSegmentId);
                                strData[2] = Utilities.ToString(m_nBestSellOrderQty);
                                strData[3] = Utilities.ConvertToDecimal(m_nBestSellOrderPrice, AppConstants.objTagDataMD.iDivisionFactor, objCMsgHeader.m_nSegmentId);
                       
                                // With depth arrays of length 0 or 1 the loop is skipped and slots
                                // 4 to 19 stay null when passed to the depth screen.
                                if(m_nBestBuyPrice.length > 1)
                                {
                                        try 
                                        {
                                             for(int i = 0; i < 4; i++)
                                             {
                                                 // Level i fills four slots from (i + 1) * 4: i = 0
                                                 // gives slots 4 to 7, and i = 3 gives 16 to 19, the
                                                 // last of the 20.
                                                 int nLevel = (i + 1) * 4;

                                                 strData[nLevel] = Utilities.ToString(m_nBestBuyQyt[i]);
                                                 strData[nLevel + 1] = Utilities.ConvertToDecimal(m_nBestBuyPrice[i], AppConstants.objTagDataMD.iDivisionFactor, objCMsgHeader.m_nSegmentId);
                                                 strData[nLevel + 2] = Utilities.ToString(m_nBestSellQyt[i]);
                                                 strData[nLevel + 3] = Utilities.ConvertToDecimal(m_nBestSellPrice[i], AppConstants.objTagDataMD.iDivisionFactor, objCMsgHeader.m_nSegmentId);
                                             }
                                        } 
                                        catch (Exception e)
                                        {
                                                // Caught locally so the depth screen still gets the
                                                // slots filled so far; arrays of length 2 or 3 fail
                                                // partway and leave the remaining slots null.
                                                e.printStackTrace();
                                        }
                                }
				 // Depth screen also gets the session prices, the buy/sell totals, the turnover
				 // and the header timestamp, with m_nDivisionFactor as scale.
				 MVMConstants.marketdepth.setData(objCMsgHeader.m_nSegmentId, m_strKeyOfData, strData, m_nClosingPrice, m_nTotalTradedQty, m_nOpeningPrice,
						 m_nHighPrice, m_nLowPrice, m_nPreviousClosePrice, m_nTotalBuyQty, m_nTotalSellQty,objCMsgHeader.m_nMsgTimeStamp,m_nDivisionFactor,m_nAverageTradedPrice,m_nTotalTurnover);
			}
			break;
                            
                case 34:
                        // Chart update uses the header timestamp both raw and formatted through
                        // Utilities.GetFormattedTime, with m_nClosingPrice as the price value.
                        MVMConstants.interactivechart.updateLiveChart(objCMsgHeader.m_nMsgTimeStamp, m_nClosingPrice, m_nOpeningPrice, m_nHighPrice, m_nLowPrice, m_nPreviousClosePrice,
                                                                                                   m_nTotalTradedQty, m_nTotalTradedQty, 
                                                                                                    "" + Utilities.GetFormattedTime(objCMsgHeader.m_nMsgTimeStamp), m_nDivisionFactor,m_strKeyOfData,objCMsgHeader.m_nSegmentId);
			break;
                default:
                    break;
		}
	}
	catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
	{
		// Runs after any page branch, even one that threw; it passes the key, the closing price
		// and the message timestamp.
		AppConstants.profilelist.checkAlerts(m_strKeyOfData,m_nClosingPrice,objCMsgHeader.m_nMsgTimeStamp );    
	}
	catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
