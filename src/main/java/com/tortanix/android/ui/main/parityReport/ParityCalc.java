package com.tortanix.android.ui.main.parityReport;

/**
 * One parity entry: the CIF, custom duty and bank cost strings plus the base and future contract
 * tables.
 */
public class ParityCalc {

	// Stores Custom Duty,CIF,Bank Cost
	public String strCIF, strCustomDuty, strBankCost;

	// Stores Base Contract values
	private String strBaseContract[][];

	// Stores Future Contract values
	private String strFutureContract[][];

	public ParityCalc(String f_CIF, String f_CustomDuty, String f_BankCost,
			String[][] f_BaseContract, String[][] f_FutureContract) {
		strCIF = f_CIF;
		strCustomDuty = f_CustomDuty;
		strBankCost = f_BankCost;

		strBaseContract = new String[f_BaseContract.length][2];
		// The caller's array is kept by reference, so later changes to it show through
		// getBaseContract.
		strBaseContract = f_BaseContract;

		strFutureContract = new String[f_FutureContract.length][2];
		// Kept by reference in the same way as the base contract.
		strFutureContract = f_FutureContract;
	}

	/**
	 * Get the CIF
	 * 
	 * @return String
	 */
	public String getCIF() {
		return strCIF;
	}

	/**
	 * Get the Custom Duty
	 * 
	 * @return String
	 */
	public String getCustomDuty() {
		return strCustomDuty;
	}

	/**
	 * Get the Bank Cost
	 * 
	 * @return String
	 */
	public String getBankCost() {
		return strBankCost;
	}

	/**
	 * Get the Base Contract
	 * 
	 * @return String[][]
	 */
	public String[][] getBaseContract() {
		return strBaseContract;
	}

	/**
	 * Get the Future Contract
	 * 
	 * @return String[][]
	 */
	public String[][] getFutureContract() {
		return strFutureContract;
	}

}
