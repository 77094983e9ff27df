/*
 * Lets the user pick an instrument from fragment.strInst in a popup and derives the search keys
 * from that pick. The name goes to m_strInstName and btnInstSymbol. The current exchange from
 * dynamicList then supplies m_nSegmentId and the instrument's numeric id, m_nInstId. The segment
 * and the name decide whether the near/next/far selector is shown and which index it starts at,
 * and finally the old scrip results are cleared.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.common.AppConstants

class InstrumentClick(
    private val fragment: AddScripFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val instDialog = Dialog(fragment.context)
        instDialog.setCancelable(true)
        instDialog.setContentView(R.layout.fimmda_instrument_popup)

        val listView = instDialog.findViewById<ListView>(R.id.fimmdaPopup)
        listView.setAdapter(
            ArrayAdapter<String>(
                fragment.context,
                R.layout.fimmda_list,
                R.id.fimmda_instruments,
                fragment.strInst
            )
        )
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, clickedView: View, position: Int, id: Long) {
                instDialog.dismiss()
                val inst: String = parent.getItemAtPosition(position) as String
                // set instrument button text and resolve segment and instrument ids of the selection
                var btnInst: Button? = fragment.requireView().findViewById(R.id.btnInstSymbol)
                btnInst?.setText(inst)
                fragment.m_strInstName = inst

                // The four "0" arguments are passed as they stand; only the segment id and the
                // instrument map of the returned exchange are used.
                var m_pExc = AppConstants.dynamicList.getExchange(
                    fragment.m_strExchName, "0",
                    "0", "0", "0"
                )
                fragment.m_nSegmentId = m_pExc.iSegmentId
                // The map must hold the selected name with a numeric string value. A missing key
                // makes the cast throw, and a non-numeric value makes toInt throw.
                val strInstId = m_pExc.htInstruments.get(fragment.m_strInstName) as String
                fragment.m_nInstId = strInstId.toInt()

                // show near next far dropdown for FUT/FAO instruments outside segments 2, 4, 9, 66, 68 and 69
                if (fragment.m_nSegmentId != 2 && fragment.m_nSegmentId != 9 && fragment.m_nSegmentId != 4 && fragment.m_nSegmentId != 66 && fragment.m_nSegmentId != 68 && fragment.m_nSegmentId != 69 &&
                    (fragment.m_strInstName.uppercase().contains("FUT") || fragment.m_strInstName.uppercase().contains("FAO"))
                ) {
                    // For example, segment 1 with "futidx" uppercases to FUTIDX and lands here
                    // with index 1. The same name under segment 4 goes to the else branch with
                    // index 0.
                    fragment.m_layoutNearNextFar.setVisibility(View.VISIBLE)
                    var space = fragment.requireView().findViewById(R.id.space) as View
                    space.setVisibility(View.GONE)
                    var btnNNF: Button? = fragment.requireView().findViewById(R.id.btnNearNextFar)
                    // strNearNextFar needs at least two entries for index 1 to exist. The button
                    // text and m_nNearNextFarIndex are kept in step.
                    btnNNF?.setText(fragment.strNearNextFar[1].toString())
                    fragment.m_nNearNextFarIndex = 1
                } else {
                    fragment.m_layoutNearNextFar.setVisibility(View.GONE)
                    var space = fragment.requireView().findViewById(R.id.space) as View
                    space.setVisibility(View.VISIBLE)
                    var btnNNF: Button? = fragment.requireView().findViewById(R.id.btnNearNextFar)
                    btnNNF?.setText(fragment.strNearNextFar[0].toString())
                    fragment.m_nNearNextFarIndex = 0
                }

                val portfolioId = fragment.requireView().findViewById(R.id.scripRecyclerView) as RecyclerView
                // Clearing the results adapter removes rows left from the previous instrument.
                portfolioId.adapter = null
                listView.setAdapter(
                    ListViewAdapter(
                        fragment.context!!,
                        R.layout.custom_list_view_row,
                        fragment.strInst,
                        20,
                        0
                    )
                )
            }
        })
        instDialog.show()
    }
}
