/*
 * Public fields describing one forex forward quote: instrument and segment ids, symbols, tenor,
 * pillar date and buy and sell prices.
 */
package com.tortanix.android.entity;

public class ForexFwdCurrency {
    public int nInstrumentId;
    public int nFTCode;
    public int nSegmentId;
    public String sExchangeSymbol;
    public String sDuration;
    public int nDays;
    public String sPillarDate;
    public String sCompositeSymbol;
    public float fBuyPrice;
    public float fSellPrice;

}
