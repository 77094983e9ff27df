/*
 * Carries one fund offer's type, category, launch and close dates, offer price and minimum amount,
 * all as strings.
 */
package com.tortanix.android.entity

data class NewFunds(
    val fundName: String,
    val scheme_type: String,
    val scheme_cat: String,
    val launch_date: String,
    val close_date: String,
    val offer_price: String,
    val min_amount: String,
    val pageNo: String
)
