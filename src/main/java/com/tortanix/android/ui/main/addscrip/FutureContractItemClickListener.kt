/*
 * Handles a tap on a future contract row by closing the dialog, copying the chosen string onto the
 * fragment's future contract button and recording its position as the future index, then rebinding
 * the list to the fragment's future contract array.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.tortanix.android.R

class FutureContractItemClickListener(
    val parent: FutureContractClick,
    val dialog: Dialog,
    val listView: ListView
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        dialog.dismiss()
        // The cast throws unless the adapter holds strings, and context!! below throws if the
        // fragment has no context at that moment.
        val value: String = adapterView.getItemAtPosition(position) as String
        parent.fragment.m_btnFutContract.text = value
        parent.fragment.m_nFutureIndex = position

        listView.adapter = ListViewAdapter(
            parent.fragment.context!!,
            R.layout.custom_list_view_row,
            parent.fragment.m_strFutureContract,
            20,
            0
        )
    }
}
