/*
 * Holds one fixed set of 31 read-only String values with no parsing, defaults or validation.
 */
package com.tortanix.android.entity

/**
 * As a data class it compares, hashes and copies by all 31 properties. Each is a non-null String,
 * so any null must become a string before construction, and callers must parse numeric text
 * themselves.
 */
data class MarketWatchTechnical(
        val LTP: String,
        val pivotpt: String,
        val netchg: String,
        val perchg: String,
        val r3: String,
        val r2: String,
        val r1: String,
        val pp: String,
        val s1: String,
        val s2: String,
        val s3: String,
        val MA5: String,
        val MA10: String,
        val MA20: String,
        val MA50: String,
        val MA100: String,
        val MA200: String,
        val MA5E: String,
        val MA10E: String,
        val MA20E: String,
        val MA50E: String,
        val MA100E: String,
        val MA200E: String,
        val ADX: String,
        val ADR: String,
        val MACD: String,
        val RSI: String,
        val CCI: String,
        val BUY: String,
        val SELL: String,
        val printMessage: String
)
