package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.tortanix.android.R

/**
 * Lists m_strParityKey in a popup. A pick sets m_btnSymbol and asks the fragment to show that
 * symbol's fields.
 */
class SymbolClick (val fragment: AddScripFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        //Create the dialog to show all options to user
        val dialog = Dialog(fragment.context)
        // Back closes the popup and leaves the symbol unchanged.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)

        //Bind the listview with the dialog
        val lv: ListView = dialog.findViewById<View>(R.id.fimmdaPopup) as ListView
        //Create an adapter to bind symbols to the listview
        val adapter = ArrayAdapter<String?>(
            fragment.context,
            R.layout.fimmda_list, R.id.fimmda_instruments, fragment.m_strParityKey
        )
        //Set the adapter
        lv.setAdapter(adapter)
        //onClick, display the selected symbol in the button and show its fields
        lv.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapter: AdapterView<*>, view: View, position: Int, l: Long) {
                //Hide the dialog
                dialog.dismiss()
                //Get the selected symbol name from the listview
                val selectedSymbol = adapter.getItemAtPosition(position) as String
                if (fragment.m_strParityKey != null) {
                    fragment.m_btnSymbol.setText(selectedSymbol)
                }
                // The position indexes m_strParityKey, the array the adapter shows. Any failure is
                // only logged, so the button keeps the new symbol even if the fields are not
                // updated.
                try {
                    fragment.showFieldsAsPerSymbol(position)
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
                lv.adapter = ListViewAdapter(
                    fragment.context!!,
                    R.layout.custom_list_view_row,
                    fragment.m_strParityKey, 20, 0
                )
            }
        })
        dialog.show()
    }

}
