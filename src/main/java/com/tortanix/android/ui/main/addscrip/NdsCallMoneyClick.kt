/*
 * Opens a dialog titled "Select" on each click, listing nDSCALLMONEYstrInstrType, and hands item
 * picks and the dialog's show event to two listeners that are given this click object.
 */
package com.tortanix.android.ui.main.addscrip

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * Picker over nDSCALLMONEYstrInstrType; the pick updates the button and, for NDS_CALLMONEY,
 * m_strInstType.
 */
class NdsCallMoneyClick(
    val fragment: AddScripFragment,
    val nDSCALLMONEYstrInstrType: Array<String>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(nDSCALLMONEYstrInstrType, CallMoneyTypeItemClickListener(this))
        val dialog: AlertDialog = builder.create()
        dialog.setOnShowListener(CallMoneyTypeShowListener(this))
        dialog.show()
    }
}
