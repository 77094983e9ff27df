package com.tortanix.android.ui.main.reports.fimmda_report

import com.tortanix.android.entity.CfrmGetFIMMDA

/**
 * Single callback that hands one selected CfrmGetFIMMDA record to its implementer.
 */
interface OnFIMMDASelected {
    fun onFIMMDASelected(data: CfrmGetFIMMDA)
}
