/*
 * Maps true to View.VISIBLE and false to View.GONE, which also frees the view's layout space.
 */
package com.tortanix.android.ui.main.addscrip

import android.view.View

object BoolToVisibility : Function1<Boolean, Int> {
    override fun invoke(visible: Boolean): Int = if (visible)
        View.VISIBLE
    else {
        View.GONE
    }
}
