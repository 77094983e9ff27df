/*
 * Callback through which the adapter reports a tapped row's label.
 */
package com.tortanix.android.ui.main.market_info

interface OnMarketItemSelected {
    fun onMarketItemSelected(tag:String)
}
