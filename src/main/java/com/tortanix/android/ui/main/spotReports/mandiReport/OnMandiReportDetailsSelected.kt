/*
 * Listener contract for passing a chosen symbol's SymbolDetailData out of the mandi report screen.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import com.tortanix.android.entity.SymbolDetailData

interface OnMandiReportDetailsSelected {
    fun onMandiReportDetailsSelected(data: SymbolDetailData)
}
