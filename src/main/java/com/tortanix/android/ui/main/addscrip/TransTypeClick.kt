/*
 * Shows fragment.trans in a list dialog and writes the pick onto the button held in btnTrans.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.tortanix.android.R

import kotlin.jvm.internal.Ref

/**
 * btnTrans is read through element at the moment of the pick, so the button it holds then is the
 * one that gets relabelled.
 */
class TransTypeClick(
    private val fragment: AddScripFragment,
    private val btnTrans: Ref.ObjectRef<Button>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A detached fragment fails here with a bare NullPointerException before any dialog is
        // built.
        if (fragment.context == null) {
            throw NullPointerException()
        }
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(fragment.trans, DialogInterface.OnClickListener { di, i ->
            if (i == 0) {
                btnTrans.element.setText(fragment.trans[0])
            } else {
                btnTrans.element.setText(fragment.trans[1])
            }
        })
        val dialog: AlertDialog = builder.create()
        dialog.setOnShowListener(DialogInterface.OnShowListener { di ->
            val lv: ListView = (di as AlertDialog).listView
            lv.setAdapter(
                ListViewAdapter(
                    fragment.context,
                    R.layout.custom_list_view_row,
                    fragment.trans,
                    20,
                    0
                )
            )
        })

        dialog.show()
    }
}
