/*
 * Holds a company's price, profit, ratio and sales figures, all as strings.
 */
package com.tortanix.android.entity

data class PeerData(
    val company: String,
    val price: String,
    val value: String,
    val percentage: String,
    val netProfit: String,
    val PERatio: String,
    val netSales: String,
)
