package com.tortanix.android.entity

import java.io.Serializable
import java.util.HashMap

/**
 * The three filters are mutable java.util.HashMaps with String keys and values.
 */
data class ScreenerFilter(
        val mutualFundName: HashMap<String, String>,
        val schemeCategory: HashMap<String, String>,
        val schemeType: HashMap<String, String>
) : Serializable
