package com.tortanix.android.entity

import java.io.Serializable
import java.util.HashMap

/**
 * The three filters are mutable java.util.HashMaps with String keys and values. Empty is a
 * recreated page's filter until it takes its saved one back.
 */
data class ScreenerFilter(
        val mutualFundName: HashMap<String, String> = HashMap(),
        val schemeCategory: HashMap<String, String> = HashMap(),
        val schemeType: HashMap<String, String> = HashMap()
) : Serializable
