/*
 * Holds one chart indicator's integer settings as plain public fields.
 */
package com.tortanix.android.ui.main.charts;

public class ChartIndicator {
	public int indicatorType;

	public int shortPeriod;

	public int longPeriod;

	public int percent;

	public int formulaIndex;

	public int multiplier;

	public int priceOne;

	public int priceTwo;

	public int period;
}
