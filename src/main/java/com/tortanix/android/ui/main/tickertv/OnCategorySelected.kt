/*
 * Callback for handing a chosen category item to a listener.
 */
package com.tortanix.android.ui.main.tickertv

import com.tortanix.android.entity.CategoryData

interface OnCategorySelected {
    fun onCategorySelected(data: CategoryData)
}
