/*
 * Decodes one instrument's market-data record from a packet stream into this object's fields, then
 * builds a colon-separated lookup key and pushes the values to whichever screen is current. Four
 * update methods cover two wire layouts: fixed big-endian fields read straight from the
 * DataInputStream, and a described layout where each numeric field goes through
 * Utilities.processDataType using the header's m_nFieldDescription entry and m_nBaseValue. Each
 * layout comes as a one-level touchline and a five-level depth variant. Every update method
 * overwrites fields in stream order, then calls createkey and setData, and returns 0, or -1 if
 * anything throws. The instance is reused, so any field an update does not write keeps its earlier
 * value.
 */
package com.tortanix.android.structures;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class InfoFeedMCXTouchline {

    private int m_nFTCode=0;
    private int m_nInstrumentIdentifier=0;
    private int m_nIdentifierOfTheUnderlying=0;
    /**
     * Sized for the fixed layout's 21-byte symbol; the described layouts fill only the first 20
     * bytes, leaving the last byte from allocation or an earlier fixed-layout update.
     */
    private byte[] m_btSymbol=new byte[21];
    private int m_nContractExpiry=0;
    private int m_nStrikePrice=0;
    private byte[] m_btOptionType=new byte[3];
    private int m_nLastTradedRate=0;
    private int m_nLastTradedVolume=0;
    private byte m_btLastTradedTime[]=new byte[26];
    private int m_nAverageTradedRate=0;
    private int m_nTotalVolumeTraded=0;
    private int m_nOpenInterest=0;
    private int m_nOpenRate=0;
    private int m_nHighRate=0;
    private int m_nLowRate=0;
    private int m_nCloseRate=0;
    /**
     * Holds different scales depending on the update: raw in the fixed layouts and
     * UpdateLLFTouchline, and divided by 100000 in UpdateLLFBestFive.
     */
    private long m_nValue=0;
    private byte m_btRateUnit[]=new byte[21];
    private int m_nQuotationSize=0;
    private int m_nPreviousCloseRate=0;
    private int m_nNumberOfTrades=0;

    /**
     * Depth arrays indexed by level, with 0 as the best level. Touchline updates fill index 0 only
     * and best-five updates fill 0 to 4, so best-five needs a length of at least 5. A shorter
     * array throws inside the try block and makes the update return -1.
     */
    private int[] m_nBuyQty;
    private int[] m_nBuyPrice;
    private int[] m_nSellQty;
    private int[] m_nSellPrice;
    /**
     * Written only by the best-five updates; touchline updates leave whatever value was there
     * before.
     */
    private int m_nTotalBuyQty;
    private int m_nTotalSellQty;
    private String m_strKeyOfData;
    /**
     * Starts at 2 and is set to 4 in setData for segment 34 with instrument type 1. No shown path
     * sets it back to 2, so later updates on the same instance keep 4.
     */
    private int m_nDivisionFactor;

    /**
     * totalRecords sets the length of all four depth arrays. setData writes four strings per level
     * into a 20-slot array, so any length up to 5 fits. For example, 5 levels fill slots 0 to 19,
     * and a sixth level would throw inside setData's first try block.
     */
    public InfoFeedMCXTouchline(int totalRecords) {
        m_nBuyQty= new int[totalRecords];
        m_nBuyPrice=new int[totalRecords];
        m_nSellQty=new int[totalRecords];
        m_nSellPrice=new int[totalRecords];
        m_nTotalBuyQty=0;
        m_nTotalSellQty=0;
        m_strKeyOfData="";
        m_nDivisionFactor=2;
    }

    /**
     * Fixed one-level layout. If every read fills its buffer, the record takes 159 bytes: 143
     * bytes up to the previous close, then 8 for the buy pair and 8 for the sell pair. The reads
     * must stay in wire order, because each one advances the stream and any change shifts every
     * later field.
     */
    public short UpdateTouchline(CMsgHeader objHeader, DataInputStream packetData) {
        try {
            m_nFTCode= packetData.readInt();
            m_nInstrumentIdentifier = packetData.readInt();
            m_nIdentifierOfTheUnderlying=packetData.readInt();
            packetData.read(m_btSymbol,0,21);
            m_nContractExpiry=packetData.readInt();
            m_nStrikePrice=packetData.readInt();
            packetData.read(m_btOptionType,0,3);
            m_nLastTradedRate=packetData.readInt();
            m_nLastTradedVolume=packetData.readInt();
            packetData.read(m_btLastTradedTime,0,26);
            m_nAverageTradedRate=packetData.readInt();
            m_nTotalVolumeTraded=packetData.readInt();
            m_nOpenInterest=packetData.readInt();
            m_nOpenRate=packetData.readInt();
            m_nHighRate=packetData.readInt();
            m_nLowRate=packetData.readInt();
            m_nCloseRate=packetData.readInt();
            m_nValue=packetData.readLong();
            packetData.read(m_btRateUnit,0,21);
            m_nQuotationSize=packetData.readInt();
            m_nPreviousCloseRate=packetData.readInt();
            // Runs once, so only level 0 of each depth array is refreshed; deeper levels keep
            // their older values.
            for (int i = 0; i < 1; i++) {
                m_nBuyQty[i] = packetData.readInt();
                m_nBuyPrice[i] = packetData.readInt();
            }
            for (int i = 0; i < 1; i++) {
                m_nSellQty[i] = packetData.readInt();
                m_nSellPrice[i] = packetData.readInt();
            }
            // The key is built only after all fields are read, because it needs the code,
            // underlying, expiry, strike and option type from this record plus the header's
            // segment id.
            m_strKeyOfData = createkey(m_nFTCode,m_nIdentifierOfTheUnderlying,m_nContractExpiry,m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),objHeader.m_nSegmentId).toString();
            setData(objHeader);
            // setData catches its own exceptions, so 0 is returned even when the screen or alert
            // update failed.
            return 0;
        } catch (Exception e) {
        }
        // Reached on any exception, such as an end-of-stream while reading a short packet. Fields
        // assigned before the failure keep their new values, and the key and screens are not
        // refreshed.
        return (-1);
    }

    /**
     * Described one-level layout. Descriptor indexes 5 to 29 map one-to-one to the fields in read
     * order. processDataType returns a long that is cast to int for every field except m_nValue;
     * the cast keeps only the low 32 bits. Text fields are read only when their descriptor is
     * non-zero, and each is one byte shorter than in the fixed layout.
     */
    public short UpdateLLFTouchline(CMsgHeader objHeader,DataInputStream packetData) {
        try {

            m_nFTCode=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[5],objHeader.m_nBaseValue);
            m_nInstrumentIdentifier=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[6],objHeader.m_nBaseValue);
            m_nIdentifierOfTheUnderlying=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[7],objHeader.m_nBaseValue);
            // A zero descriptor means the symbol bytes are absent from the stream, so nothing is
            // consumed and the buffer keeps its previous contents.
            if(objHeader.m_nFieldDescription[8]!=0){
                packetData.read(m_btSymbol,0,20);
            }
            m_nContractExpiry=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[9],objHeader.m_nBaseValue);
            m_nStrikePrice=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[10],objHeader.m_nBaseValue);
            if(objHeader.m_nFieldDescription[11]!=0){
                packetData.read(m_btOptionType,0,2);
            }
            m_nLastTradedRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[12],objHeader.m_nBaseValue);
            m_nLastTradedVolume=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[13],objHeader.m_nBaseValue);
            if(objHeader.m_nFieldDescription[14]!=0){
                packetData.read(m_btLastTradedTime,0,25);
            }
            m_nAverageTradedRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[15],objHeader.m_nBaseValue);
            m_nTotalVolumeTraded=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[16],objHeader.m_nBaseValue);
            m_nOpenInterest=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[17],objHeader.m_nBaseValue);
            m_nOpenRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[18],objHeader.m_nBaseValue);
            m_nHighRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[19],objHeader.m_nBaseValue);
            m_nLowRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[20],objHeader.m_nBaseValue);
            m_nCloseRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[21],objHeader.m_nBaseValue);
            // Kept as a long here, while UpdateLLFBestFive keeps the same field as a long divided
            // by 100000.
            m_nValue=Utilities.processDataType(packetData,objHeader.m_nFieldDescription[22],objHeader.m_nBaseValue);
            if(objHeader.m_nFieldDescription[23]!=0){
                packetData.read(m_btRateUnit,0,20);
            }
            m_nQuotationSize=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[24],objHeader.m_nBaseValue);
            m_nPreviousCloseRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[25],objHeader.m_nBaseValue);

            // Descriptors 26 and 27 give the level-0 buy pair, and 28 and 29 the level-0 sell
            // pair.
            for(int i=0;i<1;i++) {
                m_nBuyQty[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[26],objHeader.m_nBaseValue);
                m_nBuyPrice[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[27],objHeader.m_nBaseValue);
            }
            for(int i=0;i<1;i++) {
                m_nSellQty[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[28],objHeader.m_nBaseValue);
                m_nSellPrice[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[29],objHeader.m_nBaseValue);
            }
            m_strKeyOfData=createkey(m_nFTCode,m_nIdentifierOfTheUnderlying,m_nContractExpiry,m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),objHeader.m_nSegmentId).toString();
            setData(objHeader);
            return 0;
        } catch (Exception e) {
        }
        return (-1);
    }

    /**
     * Fixed five-level layout. It shares the touchline prefix byte for byte, but stores the int
     * after the last traded rate in m_nTotalBuyQty and the int after the rate unit in
     * m_nTotalSellQty. So m_nLastTradedVolume and m_nQuotationSize are not touched here. With full
     * reads the record takes 243 bytes: 143, plus 16 skipped, 4 for the trade count, 40 for buys
     * and 40 for sells.
     */
    public short UpdateBestFive(CMsgHeader objHeader, DataInputStream packetData) {
        try {
            m_nFTCode= packetData.readInt();
            m_nInstrumentIdentifier = packetData.readInt();
            m_nIdentifierOfTheUnderlying=packetData.readInt();
            packetData.read(m_btSymbol,0,21);
            m_nContractExpiry=packetData.readInt();
            m_nStrikePrice=packetData.readInt();
            packetData.read(m_btOptionType,0,3);
            m_nLastTradedRate=packetData.readInt();
            m_nTotalBuyQty=packetData.readInt();
            packetData.read(m_btLastTradedTime,0,26);
            m_nAverageTradedRate=packetData.readInt();
            m_nTotalVolumeTraded=packetData.readInt();
            m_nOpenInterest=packetData.readInt();
            m_nOpenRate=packetData.readInt();
            m_nHighRate=packetData.readInt();
            m_nLowRate=packetData.readInt();
            m_nCloseRate=packetData.readInt();
            m_nValue=packetData.readLong();
            packetData.read(m_btRateUnit,0,21);
            m_nTotalSellQty=packetData.readInt();
            m_nPreviousCloseRate=packetData.readInt();
            // These 16 bytes sit between the previous close and the trade count and are discarded
            // undecoded; removing the skip would misread every later field.
            packetData.skipBytes(16);
            m_nNumberOfTrades=packetData.readInt();
            // All five buy levels come before any sell level, and each level is a quantity
            // followed by a price.
            for (int i = 0; i < 5; i++) {
                m_nBuyQty[i] = packetData.readInt();
                m_nBuyPrice[i] = packetData.readInt();
            }
            for (int i = 0; i < 5; i++) {
                m_nSellQty[i] = packetData.readInt();
                m_nSellPrice[i] = packetData.readInt();
            }
            m_strKeyOfData = createkey(m_nFTCode,m_nIdentifierOfTheUnderlying,m_nContractExpiry,m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),objHeader.m_nSegmentId).toString();
            setData(objHeader);
            return 0;
        } catch (Exception e) {
        }
        return (-1);
    }

    /**
     * Described five-level layout. Descriptors 5 to 25 match UpdateLLFTouchline, 26 to 28 give the
     * buy total, sell total and trade count, 29 to 38 the buy pairs and 39 to 48 the sell pairs.
     */
    public short UpdateLLFBestFive(CMsgHeader objHeader,DataInputStream packetData) {
        try {

            m_nFTCode=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[5],objHeader.m_nBaseValue);
            m_nInstrumentIdentifier=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[6],objHeader.m_nBaseValue);
            m_nIdentifierOfTheUnderlying=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[7],objHeader.m_nBaseValue);
            if(objHeader.m_nFieldDescription[8]!=0){
                packetData.read(m_btSymbol,0,20);
            }
            m_nContractExpiry=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[9],objHeader.m_nBaseValue);
            m_nStrikePrice=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[10],objHeader.m_nBaseValue);
            if(objHeader.m_nFieldDescription[11]!=0){
                packetData.read(m_btOptionType,0,2);
            }
            m_nLastTradedRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[12],objHeader.m_nBaseValue);
            m_nLastTradedVolume=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[13],objHeader.m_nBaseValue);
            if(objHeader.m_nFieldDescription[14]!=0){
                packetData.read(m_btLastTradedTime,0,25);
            }
            m_nAverageTradedRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[15],objHeader.m_nBaseValue);
            m_nTotalVolumeTraded=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[16],objHeader.m_nBaseValue);
            m_nOpenInterest=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[17],objHeader.m_nBaseValue);
            m_nOpenRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[18],objHeader.m_nBaseValue);
            m_nHighRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[19],objHeader.m_nBaseValue);
            m_nLowRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[20],objHeader.m_nBaseValue);
            m_nCloseRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[21],objHeader.m_nBaseValue);
            // Integer division truncates toward zero; for example, a decoded 1234567 becomes 12,
            // and anything under 100000 becomes 0.
            m_nValue=Utilities.processDataType(packetData,objHeader.m_nFieldDescription[22],objHeader.m_nBaseValue)/100000L;
            if(objHeader.m_nFieldDescription[23]!=0){
                packetData.read(m_btRateUnit,0,20);
            }
            m_nQuotationSize=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[24],objHeader.m_nBaseValue);
            m_nPreviousCloseRate=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[25],objHeader.m_nBaseValue);
            m_nTotalBuyQty=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[26],objHeader.m_nBaseValue);
            m_nTotalSellQty=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[27],objHeader.m_nBaseValue);
            m_nNumberOfTrades=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[28],objHeader.m_nBaseValue);


            // Level i reads descriptors 29+2i and 30+2i; for example, i=2 uses 33 for the quantity
            // and 34 for the price.
            for(int i=0;i<5;i++) {
                m_nBuyQty[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[29+i*2],objHeader.m_nBaseValue);
                m_nBuyPrice[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[30+i*2],objHeader.m_nBaseValue);
            }
            // Same stride after the ten buy descriptors; for example, i=2 uses 43 for the quantity
            // and 44 for the price.
            for(int i=0;i<5;i++) {
                m_nSellQty[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[39+i*2],objHeader.m_nBaseValue);
                m_nSellPrice[i]=(int)Utilities.processDataType(packetData,objHeader.m_nFieldDescription[40+i*2],objHeader.m_nBaseValue);
            }
            m_strKeyOfData=createkey(m_nFTCode,m_nIdentifierOfTheUnderlying,m_nContractExpiry,m_nStrikePrice,Utilities.RemoveNull(m_btOptionType),objHeader.m_nSegmentId).toString();
            setData(objHeader);
            return 0;
        } catch (Exception e) {
        }
        return (-1);
    }

    // Builds the lookup key for segments 2 and 34; other segments get an empty key.
    private StringBuffer createkey(int ftCode, int identifierOfTheUnderlying, int contractExpiry, int strikePrice, String strOptionType, int nSegmentId) {
        // Callers convert the result with toString, so an unmatched segment yields an empty key.
        StringBuffer key =new StringBuffer();
        if(nSegmentId==2) {
            // Only segment 2 checks expiry. A positive expiry gets the full six-part key, and
            // strike 0 picks FUTCOM over OPTFUT; for example, ft 5, underlying 1000, expiry 20,
            // strike 0 and option AB give 5:1000:20:FUTCOM:0:AB: with a trailing colon.
            if(contractExpiry>0) {
                if (strikePrice == 0) {
                    key.append(ftCode).append(":").append(identifierOfTheUnderlying).append(":").append(contractExpiry).append(":").append("FUTCOM").append(":").append(strikePrice).append(":").append(strOptionType).append(":");
                } else {
                    key.append(ftCode).append(":").append(identifierOfTheUnderlying).append(":").append(contractExpiry).append(":").append("OPTFUT").append(":").append(strikePrice).append(":").append(strOptionType).append(":");
                }
            }else{
                // A zero or negative expiry drops the expiry, type, strike and option parts; for
                // example, 5:1000: with the values above.
                key.append(ftCode).append(":").append(identifierOfTheUnderlying).append(":");
            }
        }else if(nSegmentId==34){
            // Segment 34 never checks expiry, so even a zero expiry gives a six-part key, with
            // FUTCUR for strike 0 and OPTCUR otherwise.
            if (strikePrice == 0) {
                key.append(ftCode).append(":").append(identifierOfTheUnderlying).append(":").append(contractExpiry).append(":").append("FUTCUR").append(":").append(strikePrice).append(":").append(strOptionType).append(":");
            } else {
                key.append(ftCode);
                key.append(":");
                key.append(identifierOfTheUnderlying);
                key.append(":");
                key.append(contractExpiry);
                key.append(":");
                key.append("OPTCUR");
                key.append(":");
                key.append(strikePrice);
                key.append(":");
                key.append(strOptionType);
                key.append(":");
            }
        }
        return key;
    }

    /**
     * Routes the decoded values by AppConstants.iCurrentPage; pages other than 27, 10, 24, 34 and
     * 5 get nothing here. The alert check runs afterwards in its own try block, so a failure in
     * the page update does not skip it.
     */
    private void setData(CMsgHeader objHeader){
        try {
            switch (AppConstants.iCurrentPage) {
                case 27:
                    MVMConstants.parityWatch.setData(m_strKeyOfData, m_nCloseRate, objHeader.m_nMsgTimeStamp);
                    break;
                case 10:
                case 24:
                    // Changes m_nDivisionFactor, which is passed to the depth screen below; the
                    // prices placed in objMD are converted with
                    // AppConstants.objTagDataMD.iDivisionFactor instead.
                    if (objHeader.m_nSegmentId == 34 && objHeader.m_nInstrumentType == 1) {
                        m_nDivisionFactor = 4;
                    }
                    // Flattens depth into four strings per level, in the order buy quantity, buy
                    // price, sell quantity, sell price, so level i starts at slot 4i; for example,
                    // level 1 uses slots 4 to 7. After a touchline update, levels 1 and up still
                    // show zeros or values from an earlier best-five update.
                    String[] objMD = new String[20];
                    for (int i = 0; i < m_nBuyPrice.length; i++) {
                        objMD[i * 4] = Utilities.ToString(m_nBuyQty[i]);
                        objMD[(i * 4) + 1] = Utilities.ConvertToDecimal(m_nBuyPrice[i], AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId);
                        objMD[(i * 4) + 2] = Utilities.ToString(m_nSellQty[i]);
                        objMD[(i * 4) + 3] = Utilities.ConvertToDecimal(m_nSellPrice[i], AppConstants.objTagDataMD.iDivisionFactor, objHeader.m_nSegmentId);
                    }
                    MVMConstants.marketdepth.setData(objHeader.m_nSegmentId, m_strKeyOfData, objMD, m_nCloseRate, m_nTotalVolumeTraded, m_nOpenRate, m_nHighRate, m_nLowRate, m_nPreviousCloseRate, m_nTotalBuyQty, m_nTotalSellQty, objHeader.m_nMsgTimeStamp, m_nDivisionFactor, m_nAverageTradedRate, 0);
                    // Open interest is sent separately under the same segment and key, right after
                    // the depth data.
                    MVMConstants.marketdepth.setOpenInt(objHeader.m_nSegmentId, m_strKeyOfData, m_nOpenInterest);
                    break;
                case 34:
                    // Same factor rule as the depth page, applied before the chart receives
                    // m_nDivisionFactor.
                    if (objHeader.m_nSegmentId == 34 && objHeader.m_nInstrumentType == 1) {
                        m_nDivisionFactor = 4;
                    }
                    // The close rate is passed as the first price, and the timestamp is sent both
                    // raw and formatted by Utilities.GetFormattedTime.
                    MVMConstants.interactivechart.updateLiveChart(objHeader.m_nMsgTimeStamp, m_nCloseRate, m_nOpenRate, m_nHighRate, m_nLowRate, m_nPreviousCloseRate, m_nTotalVolumeTraded, m_nLastTradedVolume, Utilities.GetFormattedTime(objHeader.m_nMsgTimeStamp) + "", m_nDivisionFactor, m_strKeyOfData, objHeader.m_nSegmentId);
                    break;
                // Uses level 0 only. The target is chosen by
                // AppConstants.MarketWatchCallingActivity: "BuySell" and "Sell" go to their own
                // screens, and any other value goes to the market watch.
                case 5:
                    if (AppConstants.MarketWatchCallingActivity.equals("BuySell")) {
                        MVMConstants.buySellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0], m_nCloseRate, m_nPreviousCloseRate, objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);
                    } else if (AppConstants.MarketWatchCallingActivity.equals("Sell")) {
                        MVMConstants.SellActivity.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0], m_nCloseRate, m_nPreviousCloseRate, objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);
                    } else {
                        MVMConstants.marketwatch.setScripData(objHeader.m_nSegmentId, m_strKeyOfData, m_nBuyQty[0], m_nBuyPrice[0], m_nSellQty[0], m_nSellPrice[0], m_nCloseRate, m_nPreviousCloseRate, objHeader.m_nMsgTimeStamp, (short) m_nDivisionFactor, m_nOpenRate, m_nHighRate, m_nLowRate);
                    }
                    break;
                default:
                    break;
            }
        }catch(Exception e){

        }
        try {
            // Runs after every page branch, including the default, so alerts see every decoded
            // close rate keyed the same way as the screens.
            AppConstants.profilelist.checkAlerts(m_strKeyOfData, m_nCloseRate, objHeader.m_nMsgTimeStamp);
        }catch(Exception e){

        }
    }
}
