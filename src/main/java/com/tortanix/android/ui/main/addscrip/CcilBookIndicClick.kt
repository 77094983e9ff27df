/*
 * Opens a "Select" dialog listing bookIndicators. Picks go to BookIndicatorItemClickListener and
 * the shown list to BookIndicatorShowListener. Both receive this handler, which holds the fragment
 * and the shared m_strCCILBookIndicator holder.
 */
package com.tortanix.android.ui.main.addscrip

import android.view.View

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

class CcilBookIndicClick(
    val fragment: AddScripFragment,
    val bookIndicators: Array<String>,
    val m_strCCILBookIndicator : Ref.ObjectRef<String>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // context!! throws if the fragment is not attached.
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(bookIndicators, BookIndicatorItemClickListener(this))
        val dialog: AlertDialog = builder.create()
        dialog.setOnShowListener(BookIndicatorShowListener(this))
        dialog.show()
    }
}
