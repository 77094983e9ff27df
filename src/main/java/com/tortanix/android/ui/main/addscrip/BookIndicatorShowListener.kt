/*
 * When the book indicator dialog is shown, its list's adapter is replaced with a ListViewAdapter
 * over the same indicator array, so rows draw with the custom row layout.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.tortanix.android.R

class BookIndicatorShowListener(
    val parent: CcilBookIndicClick
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        // The cast throws if the dialog is not an AlertDialog.
        val list = (di as AlertDialog).listView
        list.adapter = ListViewAdapter(
            parent.fragment.context,
            R.layout.custom_list_view_row,
            parent.bookIndicators,
            20,
            0
        )
    }

}
