/*
 * Callback that receives the DSPResponse for a scheme the user picked.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import com.tortanix.android.entity.DSPResponse

interface OnSchemeSelected {
    fun onSchemeSelected(data:DSPResponse)
}
