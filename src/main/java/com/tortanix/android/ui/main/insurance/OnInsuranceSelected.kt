package com.tortanix.android.ui.main.insurance

import com.tortanix.android.entity.Insurance

interface OnInsuranceSelected {
    /**
     * data may be null, so implementations check it before use.
     */
    fun onInsuranceSelected(data: Insurance?, position: Int)
}
