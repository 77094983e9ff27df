/*
 * Opens a cancelable popup over m_strFutureContract. The pick is handled by
 * FutureContractItemClickListener, which receives this click handler, the dialog and the list
 * view.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import com.tortanix.android.R

class FutureContractClick(
    val fragment: AddScripFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = Dialog(fragment.context)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        //ListView
        val lv = dialog.findViewById<View>(R.id.fimmdaPopup) as ListView
        lv.adapter = ArrayAdapter(
            fragment.context,
            R.layout.fimmda_list,
            R.id.fimmda_instruments,
            fragment.m_strFutureContract
        )
        // A new item listener is built on every click, bound to this click's own dialog and list
        // view.
        lv.onItemClickListener = FutureContractItemClickListener(this, dialog, lv)
        dialog.show()
    }
}
