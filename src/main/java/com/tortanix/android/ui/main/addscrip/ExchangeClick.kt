/*
 * Lets the user pick an exchange from a cancelable popup over fragment.strExchange, then
 * reconfigures AddScripFragment for that choice. The pick is stored in m_strExchName and shown on
 * btnExcSymbol. One of three branches then runs: FIMMDA restores the saved instrument list, Parity
 * fetches parity data and swaps the visible layout, and any other exchange loads its instruments
 * from AppConstants.dynamicList. The FIMMDA and generic branches also reset the instrument type
 * and page label and call fillInstCombo, so the next instrument popup works from the new list.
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

class ExchangeClick(
    private val fragment: AddScripFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = Dialog(fragment.context)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)

        val listView = dialog.findViewById<ListView>(R.id.fimmdaPopup)
        // The popup first lists the names with a plain ArrayAdapter. After each pick, every branch
        // switches it to a ListViewAdapter over the same names.
        listView.setAdapter(
            ArrayAdapter<String>(
                fragment.context,
                R.layout.fimmda_list,
                R.id.fimmda_instruments,
                fragment.strExchange
            )
        )
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, clickedView: View, position: Int, id: Long) {
                dialog.dismiss()
                val exc: String = parent.getItemAtPosition(position) as String
                // set exchange button text and retrieve instruments based on the selected exchange
                var btnExc: Button? = fragment.requireView().findViewById(R.id.btnExcSymbol)
                btnExc?.setText(exc)
                // This is written before the branches so that the Parity test below, which reads
                // m_strExchName, sees the value just picked.
                fragment.m_strExchName = exc
                if (exc == "FIMMDA") {

                    // strInst is pointed at strTempInst instead of being looked up by exchange
                    // name. strInst[0] below needs it to hold at least one entry, or the indexing
                    // throws.
                    fragment.strInst = fragment.strTempInst
                    var btnInt: Button? = fragment.requireView().findViewById(R.id.btnInstSymbol)
                    btnInt?.setText(fragment.strInst[0])
                    // Clearing the instrument type and the page label stops values from the
                    // previous exchange carrying into the next search.
                    fragment.m_strInstType = ""
                    fragment.fillInstCombo()
                    var btnPgView: Button? = fragment.requireView().findViewById(R.id.btnPg)
                    btnPgView?.setText("")
                    btnExc = fragment.requireView().findViewById(R.id.btnExcSymbol) as Button?
                    btnExc?.setText(exc)
                    listView.setAdapter(
                        ListViewAdapter(
                            fragment.context!!,
                            R.layout.custom_list_view_row,
                            fragment.strExchange,
                            20,
                            0
                        )
                    )
                }
                else if (fragment.m_strExchName.equals("Parity")) {
                    // Parity leaves strInst and fillInstCombo alone. It asks the view model for
                    // parity data and shows parityLayout in place of globalLayout.
                    fragment.mParityViewModel.fetchParityData()
                    fragment.parityLayout.visibility = View.VISIBLE
                    fragment.globalLayout.visibility = View.GONE

                    val portfolioId = fragment.requireView().findViewById(R.id.scripRecyclerView) as RecyclerView
                    // Removing the adapter empties the scrip list, so rows from the previous
                    // exchange are not left on screen.
                    portfolioId.adapter = null
                    val btnPgView = fragment.requireView().findViewById(R.id.btnPg) as Button?
                    btnPgView!!.text = ""
                    val btnExc = fragment.requireView().findViewById(R.id.btnExcSymbol) as Button
                    btnExc.text = exc
                    listView.setAdapter(
                        ListViewAdapter(
                            fragment.context!!,
                            R.layout.custom_list_view_row,
                            fragment.strExchange,
                            20,
                            0
                        )
                    )
                } else {

                    // Every exchange other than FIMMDA and Parity gets its instrument names from
                    // dynamicList by name. The first name becomes the default on btnInstSymbol, so
                    // an empty result makes strInst[0] throw.
                    fragment.strInst = AppConstants.dynamicList.getInstruments(exc)
                    var btnInt: Button? = fragment.requireView().findViewById(R.id.btnInstSymbol)
                    btnInt?.setText(fragment.strInst[0])
                    fragment.m_strInstType = ""
                    fragment.fillInstCombo()
                    var btnPgView: Button? = fragment.requireView().findViewById(R.id.btnPg)
                    btnPgView?.setText("")
                    btnExc = fragment.requireView().findViewById(R.id.btnExcSymbol) as Button?
                    btnExc?.setText(exc)
                    listView.setAdapter(
                        ListViewAdapter(
                            fragment.context!!,
                            R.layout.custom_list_view_row,
                            fragment.strExchange,
                            20,
                            0
                        )
                    )
                }
            }
        })
        dialog.show()
    }
}
