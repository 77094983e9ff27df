/*
 * Callback that receives the title of the tapped report row.
 */
package com.tortanix.android.ui.main.reports

interface OnReportListSelected {
    fun onReportListSelected(tag: String)
}
