/*
 * Callback that reports a selected mutual fund item by its string tag.
 */
package com.tortanix.android.ui.main.mutual_fund

interface OnMutualFundItemSelected{
    fun onMutualFundItemSelected(tag:String)
}
