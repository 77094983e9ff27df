/*
 * Callback a listener implements to receive a chosen news item.
 */
package com.tortanix.android.ui.main.rssNews

import com.tortanix.android.entity.ResponseData

interface OnRssNewsSelected {
    fun onRssNewsSelected(data: ResponseData)
}
