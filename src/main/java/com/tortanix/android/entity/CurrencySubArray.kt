/*
 * Same key-value string shape as CurrencyData, yet a separate type whose instances never equal it.
 */
package com.tortanix.android.entity

data class CurrencySubArray(val currencyKey: String, val currencyValue: String)
