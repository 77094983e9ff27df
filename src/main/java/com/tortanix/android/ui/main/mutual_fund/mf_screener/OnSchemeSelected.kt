/*
 * Callback that receives the screener scheme the user picked, which may be null.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import com.tortanix.android.entity.MFScreener

interface OnSchemeSelected {
    fun onSchemeSelected(data: MFScreener?)
}
