/*
 * Shows instTypes in a list dialog. The pick always goes onto LME_InstTypbtn, but it is stored in
 * m_strInstType only when the instrument is METAL, PLASTIC or STEEL.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.tortanix.android.R

class LmeInstTypeClick(val fragment: AddScripFragment, val instTypes: Array<String>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(instTypes,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, position: Int) {
                    fragment.LME_InstTypbtn.text = instTypes[position]
                    // The comparison is exact and case-sensitive. The type is stored as listed,
                    // without the uppercasing that LmeTradeTypeClick applies.
                    if (fragment.m_strInstName == "METAL" || fragment.m_strInstName == "PLASTIC" || fragment.m_strInstName == "STEEL")
                        fragment.m_strInstType = instTypes[position]
                }

            })
        val dialog = builder.create()
        // ListViewAdapter redraws the rows when the dialog shows, and the click handler still
        // receives the position.
        dialog.setOnShowListener {
            val lv: ListView = (it as AlertDialog).listView
            lv.adapter = ListViewAdapter(
                fragment.context,
                R.layout.custom_list_view_row,
                instTypes,
                20,0
            )
        }
        dialog.show()
    }

}
