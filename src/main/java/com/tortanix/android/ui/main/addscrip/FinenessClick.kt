/*
 * Shows m_strFineness in a list dialog and puts the chosen entry on m_btnFineness; nothing else on
 * the fragment changes.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tortanix.android.R

class FinenessClick(val fragment: AddScripFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle(fragment.getText(R.string.select))
        builder.setItems(fragment.m_strFineness, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, position: Int) {
                fragment.m_btnFineness.setText(fragment.m_strFineness[position])
            }
        })

        val dialog = builder.create()
        // The adapter is swapped only when the dialog shows, after the builder has bound the click
        // handler. The rows are therefore drawn by ListViewAdapter while picks still reach the
        // handler by position.
        dialog.setOnShowListener {
            val lv = (it as AlertDialog).listView
            lv.adapter = ListViewAdapter(
                fragment.context!!,
                R.layout.custom_list_view_row,
                fragment.m_strFineness, 20, 0
            )
        }
        dialog.show()
    }
}
