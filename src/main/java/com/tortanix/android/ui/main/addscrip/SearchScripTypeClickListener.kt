/*
 * On a click, builds a dialog titled Select listing instrTypes; its item and show listeners
 * receive this object to reach the fragment and the same array.
 */
package com.tortanix.android.ui.main.addscrip

import android.view.View

import androidx.appcompat.app.AlertDialog

class SearchScripTypeClickListener(
    val fragment: AddScripFragment,
    val instrTypes: Array<String>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(instrTypes, SearchScripTypeItemClickListener(this))
        val dialog: AlertDialog = builder.create()
        // Set before show() so the adapter swap runs on first display.
        dialog.setOnShowListener(SearchScripTypeShowListener(this))
        dialog.show()
    }
}
