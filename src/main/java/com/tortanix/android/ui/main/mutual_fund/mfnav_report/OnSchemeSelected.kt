/*
 * Callback that hands a selected scheme's MfnavResponse to a listener.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import com.tortanix.android.entity.MfnavResponse

interface OnSchemeSelected {
    fun onSchemeSelected(data: MfnavResponse)
}
