/*
 * Callback that receives the MfrankingResponse of a chosen scheme.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import com.tortanix.android.entity.MfrankingResponse

interface OnSchemeSelected {
    fun onSchemeSelected(data: MfrankingResponse)
}
