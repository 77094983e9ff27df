/*
 * Shows tradeTypes in a list dialog, stores the uppercased pick in m_strTradeType and shows it
 * unchanged on LME_TradeTypbtn.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.tortanix.android.R

class LmeTradeTypeClick(val fragment: AddScripFragment, val tradeTypes: Array<String>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(tradeTypes,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, position: Int) {
                    fragment.m_strTradeType = tradeTypes[position].toUpperCase()
                    fragment.LME_TradeTypbtn.text = tradeTypes[position]
                    // For METAL, PLASTIC and STEEL, the instrument type is re-read from
                    // LME_InstTypbtn and uppercased. m_strInstType therefore follows whatever the
                    // type button shows at this moment, even if LmeInstTypeClick was never used; a
                    // button text "Abc" gives "ABC".
                    if (fragment.m_strInstName == "METAL" || fragment.m_strInstName == "PLASTIC" || fragment.m_strInstName == "STEEL") {
                        var strInstrType = fragment.LME_InstTypbtn.text.toString();
                        fragment.m_strInstType = strInstrType.toUpperCase()
                    }
                }

            })
        val dialog = builder.create()
        dialog.setOnShowListener {
            val lv: ListView = (it as AlertDialog).listView
            lv.adapter = ListViewAdapter(
                fragment.context,
                R.layout.custom_list_view_row,
                tradeTypes,
                20,0
            )
        }
        dialog.show()
    }

}
