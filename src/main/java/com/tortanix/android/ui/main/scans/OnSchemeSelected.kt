/*
 * Callback that receives the `ScansResponse` the user selected.
 */
package com.tortanix.android.ui.main.scans

import com.tortanix.android.entity.ScansResponse

interface OnSchemeSelected {
    fun onSchemeSelected(data: ScansResponse)
}
