/*
 * Handles a tap on a base contract row by closing the dialog, copying the chosen string onto the
 * fragment's base contract button and recording its position as the base index, then rebinding the
 * list to the fragment's base contract array.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.tortanix.android.R

class BaseContractItemClickListener(
    val parent: BaseContractClick,
    val dialog: Dialog,
    val listView: ListView
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        dialog.dismiss()
        // The cast throws unless the adapter holds strings, and context!! below throws if the
        // fragment has no context at that moment.
        val value: String = adapterView.getItemAtPosition(position) as String
        parent.fragment.m_btnBaseContract.text = value
        parent.fragment.m_nBaseIndex = position

        listView.adapter = ListViewAdapter(
            parent.fragment.context!!,
            R.layout.custom_list_view_row,
            parent.fragment.m_strBaseContract,
            20,
            0
        )
    }
}
