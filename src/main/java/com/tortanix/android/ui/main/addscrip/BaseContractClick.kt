/*
 * Opens a cancelable dialog listing fragment.m_strBaseContract in one row layout each.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import com.tortanix.android.R

class BaseContractClick(
    val fragment: AddScripFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = Dialog(fragment.activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        //ListView
        val lv = dialog.findViewById<View>(R.id.fimmdaPopup) as ListView
        lv.adapter = ArrayAdapter(
            fragment.activity,
            R.layout.fimmda_list,
            R.id.fimmda_instruments,
            fragment.m_strBaseContract
        )
        // The item listener gets this handler, the dialog and the list, so it can act on the pick
        // and dismiss the dialog.
        lv.onItemClickListener = BaseContractItemClickListener(this, dialog, lv)
        dialog.show()
    }
}
