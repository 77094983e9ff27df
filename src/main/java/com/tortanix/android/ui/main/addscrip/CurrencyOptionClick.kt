package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.tortanix.android.R

/**
 * Opens a cancelable popup listing m_strCurrencyOptions. FimmdaPopupItemClickListener gets the
 * fragment and the dialog, so it handles whatever the user picks.
 */
class CurrencyOptionClick(val fragment: AddScripFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        //Create the dialog to show all options to user
        val dialog = Dialog(fragment.activity)
        // Back closes the popup without making a selection.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)

        //Bind the listview with the dialog
        val lv = dialog.findViewById<ListView>(R.id.fimmdaPopup)
        //Create an adapter to bind currencies to the listview
        val adapter =
            ArrayAdapter(
                fragment.activity, R.layout
                    .fimmda_list, R.id
                    .fimmda_instruments, fragment.m_strCurrencyOptions
            )
        //Set the adapter
        lv.adapter = adapter
        //Handle the selection made in the popup list
        lv.onItemClickListener = FimmdaPopupItemClickListener(fragment, dialog)
        dialog.show()
    }
}
