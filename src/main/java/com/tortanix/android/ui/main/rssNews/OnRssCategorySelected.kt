/*
 * Callback a listener implements to receive the category a user tapped.
 */
package com.tortanix.android.ui.main.rssNews

import com.tortanix.android.entity.catergory

interface OnRssCategorySelected {
    fun onRssCategorySelected(data: catergory)
}
