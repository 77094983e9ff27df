/*
 * Keeps ParityCalc records in a Hashtable under string keys. It returns the keys, a record's base
 * and future contract tables, or its CIF, custom duty and bank cost.
 */
package com.tortanix.android.ui.main.parityReport;

import java.util.Enumeration;
import java.util.Hashtable;

public class ParityCalcStore {

	// Stores the ParityCalc entries by key
	Hashtable htParityStore = null;

	public ParityCalcStore() {
		htParityStore = new Hashtable();
	}

	public void putParityData(String key, ParityCalc f_parityCalc) {
		htParityStore.put(key, f_parityCalc);
	}

	public String[] getKeys() {

		// Keys come out in Hashtable enumeration order, not insertion order.
		String strKeysArray[] = new String[htParityStore.size()];

		if (htParityStore.size() > 0) {
			Enumeration enumKeys = htParityStore.keys();
			int i = 0;
			while (enumKeys.hasMoreElements()) {
				strKeysArray[i++] = (String) enumKeys.nextElement();
			}
		}

		return strKeysArray;
	}

	public String[][] getBaseContract(String key) {
		// An unknown key makes get return null, so this line throws NullPointerException.
		return ((ParityCalc) htParityStore.get(key)).getBaseContract();
	}

	public String[][] getFutureContract(String key) {
		return ((ParityCalc) htParityStore.get(key)).getFutureContract();
	}

	public String[] getCIFCustDutyBankCost(String key) {

		ParityCalc pcCalc = ((ParityCalc) htParityStore.get(key));

		// The order is fixed at CIF, custom duty, then bank cost.
		return new String[] { pcCalc.getCIF(), pcCalc.getCustomDuty(),
				pcCalc.getBankCost() };
	}
}
