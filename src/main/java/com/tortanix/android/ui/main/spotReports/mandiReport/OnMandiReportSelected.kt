/*
 * Listener contract that reports a picked mandi report by product name, product size, city and
 * state.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

interface OnMandiReportSelected {
    fun onMandiReportSelected(productName: String, productSize: String, city: String, state: String)
}
