/*
 * Opens a list dialog of FIMMDA index choices and writes the pick to FIMMDA_IndexTypebtn, and also
 * to m_strInstType when the instrument is BENCHMARKINDEX.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tortanix.android.R

class FimmdaTypeClick(
    val fragment: AddScripFragment,
    val instTypes: Array<String>,
    val indexNames: Array<String>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(instTypes, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, position: Int) {
                // The position indexes indexNames, not instTypes, so the two arrays must line up
                // and indexNames must be at least as long.
                fragment.FIMMDA_IndexTypebtn.setText(indexNames[position])
                if (fragment.m_strInstName == "BENCHMARKINDEX") {
                    fragment.m_strInstType = indexNames[position]
                }
                // Spaces are stripped from whatever m_strInstType holds, even when the branch
                // above did not set it; an entry "AB C" is stored as "ABC".
                if (fragment.m_strInstType.contains(" "))
                    fragment.m_strInstType = fragment.m_strInstType.replace(" ", "")
            }

        })
        val dialog = builder.create()
        dialog.setOnShowListener {
            val lv = (it as AlertDialog).listView
            lv.adapter = ListViewAdapter(
                fragment.context,
                R.layout.custom_list_view_row,
                indexNames,20,0
            )
        }
        dialog.show()
    }

}
