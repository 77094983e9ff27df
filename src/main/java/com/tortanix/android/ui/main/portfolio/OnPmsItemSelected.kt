package com.tortanix.android.ui.main.portfolio

import com.tortanix.android.entity.PmsData

/**
 * Callback fired when a portfolio row is tapped, with that row's data.
 */
interface OnPmsItemSelected {
    fun onPmsItemSelected(data: PmsData)
}
