/*
 * On click, shows a cancelable popup listing fragment.strNearNextFar. Picking a row dismisses the
 * popup, writes the row's text onto the fragment's btnNearNextFar button and stores its position
 * in m_nNearNextFarIndex. PageClick later passes that index to searchSymbol.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView

import com.tortanix.android.R

class NearNextFarClick(
    private val fragment: AddScripFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Fails before the dialog is created if the fragment has no context.
        if (fragment.context == null) {
            throw NullPointerException()
        }
        val instDialog = Dialog(fragment.context!!)
        instDialog.setCancelable(true)
        instDialog.setContentView(R.layout.fimmda_instrument_popup)

        val listView = instDialog.findViewById<ListView>(R.id.fimmdaPopup)
        listView.setAdapter(
            ArrayAdapter(
                fragment.context!!,
                R.layout.fimmda_list,
                R.id.fimmda_instruments,
                fragment.strNearNextFar
            )
        )
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, clickedView: View, position: Int, id: Long) {
                instDialog.dismiss()
                // The adapter is built over strNearNextFar, so position is also the index into
                // that array.
                val nearNextFar: String = parent.getItemAtPosition(position) as String
                // set near next far button text
                val btnNearNextFar = fragment.requireView().findViewById(R.id.btnNearNextFar) as Button?
                btnNearNextFar!!.setText(nearNextFar)
                // Keep m_nNearNextFarIndex in step with the entry shown on the button.
                fragment.m_nNearNextFarIndex = position
                // After a pick, the list's adapter is rebuilt over the same strNearNextFar with
                // the platform simple_list_item_1 row layout. The popup has already been dismissed
                // by this point.
                listView.setAdapter(
                    ArrayAdapter(
                        fragment.context!!,
                        android.R.layout.simple_list_item_1,
                        fragment.strNearNextFar
                    )
                )
            }
        })
        instDialog.show()
    }
}
