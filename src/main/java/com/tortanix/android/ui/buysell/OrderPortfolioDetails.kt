/*
 * Holds one portfolio entry, with the same property names and types as OrderDetails, all mutable.
 */
package com.tortanix.android.ui.buysell

class OrderPortfolioDetails(
    var scripName: String,
    var priceValue: Double,
    var status: String,
    var quantity: Int,
    var orderType: String,
    var TimeStamp: String,
    var productType: String,
    var currentLTP: Double
) {

}
