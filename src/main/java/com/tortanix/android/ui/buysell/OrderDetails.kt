/*
 * Holds one order's display fields; every property is mutable and non-null.
 */
package com.tortanix.android.ui.buysell

class OrderDetails (var scripName: String, var priceValue: Double, var status: String, var quantity: Int, var orderType: String, var TimeStamp: String, var productType: String, var currentLTP: Double)
{}
