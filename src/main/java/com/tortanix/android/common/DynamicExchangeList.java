/*
 * Stores DynamicExchange objects under the name passed to addExchange and answers sorted lists of
 * distinct exchange names and of one exchange's instrument names. getInstruments goes through
 * getExchange, which builds a new, unstored object when the name is missing.
 */
package com.tortanix.android.common;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class DynamicExchangeList {
	
	private Hashtable exchangeList = new Hashtable();
	
	public DynamicExchangeList(){}
	
	/**
	 * Several keys may hold the same strExchangeName, so names are deduplicated; keys A1 and A2
	 * both naming X give [X].
	 */
	public String[] getExchangeNameList(){
		String strExchangeNameList[] = new String[exchangeList.size()];
		
		Enumeration keys = exchangeList.keys();
		boolean bExchangeExists;
		String strKey = "";
		DynamicExchange dynamicExchange;
		int i = 0;
		while(keys.hasMoreElements()){
			strKey = (String) keys.nextElement();
			dynamicExchange = (DynamicExchange)exchangeList.get(strKey);
			if (i == 0){
				strExchangeNameList[i] = dynamicExchange.strExchangeName;
			}else{
				bExchangeExists = false;
				for (int j = 0; j < i; j++){
					if (strExchangeNameList[j].equals(dynamicExchange.strExchangeName)){
						bExchangeExists = true;
					}
				}
				if (!bExchangeExists){
					strExchangeNameList[i] = dynamicExchange.strExchangeName;
				}else{
					// Skipping i++ lets the next distinct name reuse slot i, which leaves the tail
					// of the array null.
					continue;
				}
			}
			
			i++;
		}
		
		String exchangeIdsCache[] = strExchangeNameList;
		// Copying the first i names into an exact-size array keeps nulls out of the sort, which
		// would throw on them.
		String exchangeIds[] = new String[i];
		
		for (int j = 0; j < i; j++){
			exchangeIds[j] = exchangeIdsCache[j];
		}
		
		Arrays.sort(exchangeIds);
		
		return exchangeIds;
	}
	
	public void clear(){
		exchangeList.clear();
	}
	public void addExchange(String strExchangeName,DynamicExchange dynamicExchange){
		exchangeList.put(strExchangeName, dynamicExchange);
	}
	
	public DynamicExchange getExchange(String strExchangeName,String strSegmentId,String strDelayInfo,String strAllTicks,String strBestFive ){
		
		if (exchangeList.containsKey(strExchangeName)){
			return (DynamicExchange)exchangeList.get(strExchangeName);
		}else{
			return new DynamicExchange(Integer.parseInt(strSegmentId),Integer.parseInt(strDelayInfo),Integer.parseInt(strAllTicks),Integer.parseInt(strBestFive),strExchangeName);
		}
		
	}
	
	public String[] getInstruments(String strExchangeName){
			
		// With all zeros, an unknown name yields an object with no map and so an empty array.
		DynamicExchange dynamicExchange = getExchange(strExchangeName,"0","0","0","0");
		
		if (dynamicExchange.htInstruments == null){
			return new String[0];
		}
		
		String instrumentsCache[] = new String[dynamicExchange.htInstruments.size()];
		
		Enumeration instruments =  dynamicExchange.htInstruments.keys();
		
		for (int i = 0; i < instrumentsCache.length; i++){
			instrumentsCache[i] = (String) instruments.nextElement();
		}
		Arrays.sort(instrumentsCache);
		return instrumentsCache;
	}
	
}
