/*
 * Carries one product's min, max and close price report for a city, state and date.
 */
package com.tortanix.android.entity

/**
 * Prices are held as strings, so they must be parsed before doing any arithmetic.
 */
data class MandiReport(
        val mId:String,
        val productName: String,
        val productSize: String,
        val city:String,
        val state: String,
        val stateCode: String,
        val date: String,
        val minPrice: String,
        val maxPrice: String,
        val closePrice: String
)
