/*
 * Callback that receives the News item a user picked.
 */
package com.tortanix.android.ui.main.news

import com.tortanix.android.entity.News

interface OnNewsSelected {

    fun onNewsSelected(data: News)

}
