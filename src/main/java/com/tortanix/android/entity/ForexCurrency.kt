/*
 * Pairs a code with two lists of currency entries, stored as given.
 */
package com.tortanix.android.entity

data class ForexCurrency(
val code: String,
val currencyArray: ArrayList<CurrencyData>,
val currencySubArray: ArrayList<CurrencySubArray>
)
