/*
 * Offers the page labels in strPg and, when a different page is picked, reruns the current search
 * for that page. The search goes either to mainViewModel.searchStock with
 * AppConstants.globalQuery, or to mViewModel.searchSymbol with the fragment's segment, instrument,
 * near/next/far index and filter fields.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants

/**
 * Shows the page selection dialog of [AddScripFragment] and reloads the results for the chosen page.
 */
internal class PageClick(
    private val fragment: AddScripFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no page labels, the click does nothing and no dialog opens.
        if (fragment.strPg == null) {
            return
        }
        val context: Context = fragment.context!!
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Select")
        builder.setItems(fragment.strPg, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val btnPg: Button = fragment.view!!.findViewById(R.id.btnPg)
                btnPg.text = fragment.strPg[which]
                // Dialog positions are zero-based and pageNo is one-based: picking the third
                // label, which 2, gives page 3.
                val page: Int = which + 1
                // Picking the page already loaded only relabels btnPg and skips the reload.
                if (page != fragment.pageNo) {
                    fragment.pageNo = page
                    // A globFlag equal to "glob" selects the global query path; any other value,
                    // including null, uses the symbol search.
                    if (fragment.globFlag == "glob") {
                        fragment.mainViewModel.searchStock(AppConstants.globalQuery, fragment.pageNo)
                    } else {
                        fragment.mViewModel.searchSymbol(fragment.m_nSegmentId, fragment.m_nInstId, fragment.m_nNearNextFarIndex, fragment.m_strInstName, fragment.pageNo, fragment.m_strSymbol, fragment.m_strExpDt, fragment.m_strStkPrc, fragment.m_strOptType, fragment.m_strInstType)
                    }
                }
            }
        })
        val dialog: AlertDialog = builder.create()
        dialog.setOnShowListener { shownDialog ->
            val listView: ListView = (shownDialog as AlertDialog).listView
            listView.setAdapter(ListViewAdapter(fragment.context!!, R.layout.custom_list_view_row, fragment.strPg, 20, 0))
        }
        dialog.show()
    }


}
