/*
 * Opens a "Select" dialog of CCIL instrument types. A pick writes its label on the fragment's
 * CCIL_InstrTypebtn.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.tortanix.android.R

class CcilInstrTypeClick(val fragment: AddScripFragment, val instrTypes: Array<String>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(instrTypes,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, position: Int) {
                    fragment.CCIL_InstrTypebtn.text = instrTypes[position]
                    // Only the NDSOM instrument also stores the pick in m_strInstType; for others,
                    // just the button label changes.
                    if (fragment.m_strInstName == "NDSOM")
                        fragment.m_strInstType = instrTypes[position]
                }

            })
        val dialog = builder.create()
        // Once shown, the dialog's list gets a ListViewAdapter over the same instrTypes in
        // custom_list_view_row rows.
        dialog.setOnShowListener {
            val lv: ListView = (it as AlertDialog).listView
            lv.adapter = ListViewAdapter(
                fragment.context,
                R.layout.custom_list_view_row,
                instrTypes,
                20,0
            )
        }
        dialog.show()
    }

}
