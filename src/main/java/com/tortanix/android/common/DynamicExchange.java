/*
 * Holds one exchange's segment, delay, tick and best-five settings plus an instrument-to-expiry
 * map; building one with segment 4 also copies best-five into AppConstants.iDPR.
 */
package com.tortanix.android.common;

import java.util.Hashtable;

public class DynamicExchange {
	public String strExchangeName  = "";
	public int iSegmentId;
	public int iDelayInfo;
	public int iAllTicks;
	public int iBestFive;
	public Hashtable htInstruments;
	
	public DynamicExchange(){}
	public DynamicExchange(int s_iSegmentId,int s_iDelayInfo,int s_iAllTicks, int s_iBestFive,String s_strExchangeName){
		iSegmentId   = s_iSegmentId;
		iDelayInfo   = s_iDelayInfo;
		iAllTicks    = s_iAllTicks;
		iBestFive    = s_iBestFive;
		if (iSegmentId == 4)
		AppConstants.iDPR = iBestFive;
		strExchangeName  = s_strExchangeName;
	}
	public void putInstruments(String instrument,String expiry){
		// The map stays null until the first put, so readers must check it for null.
		if (htInstruments == null)
		htInstruments = new Hashtable();
		
		htInstruments.put(instrument,expiry);
	}
}
