package com.tortanix.android.ui.main.insurance

import com.tortanix.android.entity.Insurance

interface OnInsuranceSelected {
    /**
     * data is the tapped row's item and is never null.
     */
    fun onInsuranceSelected(data: Insurance, position: Int)
}
