/*
 * Holds one detail row's quantity, price, amount, transaction type, symbol and net change, all as
 * strings.
 */
package com.tortanix.android.entity

data class PmsDetailData(
    val detailQuantity: String,
    val detailPrice: String,
    val detailAmount: String,
    val transactionType: String,
    val symbolName: String,
    val netChange: String
)
