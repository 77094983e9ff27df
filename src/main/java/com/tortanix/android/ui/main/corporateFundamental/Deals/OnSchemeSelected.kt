/*
 * Callback contract for reacting to a chosen DealsResponse item.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import com.tortanix.android.entity.DealsResponse

interface OnSchemeSelected {

    fun  onSchemeSelected(data:DealsResponse)

}
