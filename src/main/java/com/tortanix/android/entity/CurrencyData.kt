/*
 * Pairs a currency key with its value, both strings, compared by value.
 */
package com.tortanix.android.entity

data class CurrencyData(val currencyKey: String, val currencyValue: String)
