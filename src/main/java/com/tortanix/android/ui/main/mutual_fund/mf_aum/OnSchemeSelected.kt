/*
 * Callback for reacting to the user picking one AumResponse entry.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import com.tortanix.android.entity.AumResponse

interface OnSchemeSelected {

  fun onSchemeSelected(data: AumResponse)
}
