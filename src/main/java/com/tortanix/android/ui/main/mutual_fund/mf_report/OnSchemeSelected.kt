/*
 * Callback that hands a chosen DSPResponse scheme to its listener.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import com.tortanix.android.entity.DSPResponse

interface OnSchemeSelected {
    fun onSchemeSelected(data: DSPResponse)
}
