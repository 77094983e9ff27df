/*
 * Picks an instrument as InstrumentClick does, but writes the segment test as its own exclusion
 * branch. The picked name sets m_strInstName and btnInstSymbol, and the current exchange from
 * dynamicList yields m_nSegmentId and m_nInstId. The near/next/far selector is shown only for FUT
 * or FAO names outside segments 2, 4, 9, 66, 68 and 69, and the results list is cleared
 * afterwards. Views are reached through fragment.view!!, so a pick handled after the fragment's
 * view is gone throws.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.DynamicExchange

/**
 * Shows the instrument selection popup of [AddScripFragment] and applies the chosen instrument.
 */
class InstrumentComboClick(
    private val fragment: AddScripFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog: Dialog = Dialog(fragment.context)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val popupView: View = dialog.findViewById(R.id.fimmdaPopup)
        val instList: ListView = popupView as ListView
        val context: Context? = fragment.context
        val instAdapter: ArrayAdapter<String> = ArrayAdapter(context, R.layout.fimmda_list, R.id.fimmda_instruments, fragment.strInst)
        instList.setAdapter(instAdapter)
        instList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                dialog.dismiss()
                val instName: String = parent.getItemAtPosition(position) as String
                val btnInstSymbol: Button = fragment.view!!.findViewById(R.id.btnInstSymbol)
                btnInstSymbol.text = instName
                fragment.m_strInstName = instName
                // The lookup uses the exchange name stored on the fragment, so m_strExchName must
                // already hold the exchange whose instruments filled strInst.
                val exchange: DynamicExchange = AppConstants.dynamicList.getExchange(fragment.m_strExchName, "0", "0", "0", "0")
                fragment.m_nSegmentId = exchange.iSegmentId
                // A name absent from htInstruments makes the cast fail, and a non-numeric id makes
                // parseInt throw NumberFormatException.
                val instId: String = exchange.htInstruments.get(fragment.m_strInstName) as String
                fragment.m_nInstId = Integer.parseInt(instId)

                // Near/next/far is only offered for futures instruments outside these segments.
                if (fragment.m_nSegmentId == 2 || fragment.m_nSegmentId == 9
                    || fragment.m_nSegmentId == 4 || fragment.m_nSegmentId == 66
                    || fragment.m_nSegmentId == 68 || fragment.m_nSegmentId == 69
                ) {
                    // These segments never get the selector, even for futures names. Index 0 with
                    // strNearNextFar[0] is the reset state.
                    fragment.m_layoutNearNextFar.visibility = View.GONE
                    val space: View = fragment.view!!.findViewById(R.id.space)
                    space.visibility = View.VISIBLE
                    val btnNearNextFar: Button = fragment.view!!.findViewById(R.id.btnNearNextFar)
                    btnNearNextFar.text = fragment.strNearNextFar[0]
                    fragment.m_nNearNextFarIndex = 0
                } else if (fragment.m_strInstName.toUpperCase().contains("FUT")
                    || fragment.m_strInstName.toUpperCase().contains("FAO")
                ) {
                    // This branch is reached only outside the excluded segments. The test ignores
                    // case through toUpperCase, so "optfut" matches FUT while "OPTIDX" falls to
                    // the else branch.
                    fragment.m_layoutNearNextFar.visibility = View.VISIBLE
                    val space: View = fragment.view!!.findViewById(R.id.space)
                    space.visibility = View.GONE
                    val btnNearNextFar: Button = fragment.view!!.findViewById(R.id.btnNearNextFar)
                    btnNearNextFar.text = fragment.strNearNextFar[1]
                    fragment.m_nNearNextFarIndex = 1
                } else {
                    // Non-futures instruments get the same reset as the excluded segments.
                    fragment.m_layoutNearNextFar.visibility = View.GONE
                    val space: View = fragment.view!!.findViewById(R.id.space)
                    space.visibility = View.VISIBLE
                    val btnNearNextFar: Button = fragment.view!!.findViewById(R.id.btnNearNextFar)
                    btnNearNextFar.text = fragment.strNearNextFar[0]
                    fragment.m_nNearNextFarIndex = 0
                }

                val scripRecyclerView: RecyclerView = fragment.view!!.findViewById(R.id.scripRecyclerView)
                scripRecyclerView.adapter = null
                // Once a pick is made, the popup list switches to a ListViewAdapter over strInst.
                instList.setAdapter(ListViewAdapter(fragment.context!!, R.layout.custom_list_view_row, fragment.strInst, 20, 0))
            }
        })
        dialog.show()
    }


}
