/*
 * Pairs a total amount and a PmsData list with PmsDetailData lists grouped under string keys.
 */
package com.tortanix.android.entity

import java.util.ArrayList
import java.util.HashMap

data class PortfolioInfo(
    val totalAmount: String,
    val arrayList: ArrayList<PmsData>,
    val pmsDetaildata: HashMap<String, ArrayList<PmsDetailData>>
)
