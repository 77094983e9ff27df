/*
 * Shows a page picker for the market-watch screen when a view is clicked. The dialog lists the
 * page names held in a shared reference. Choosing a different entry records its index and name in
 * static state, relabels the page button and reloads the page for the current profile. Once the
 * dialog is shown, its list gets a simple one-line adapter over the same names.
 */
package com.tortanix.android.ui.main.marketwatch

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView

import com.tortanix.android.R
import com.tortanix.android.common.AppConstants

import kotlin.jvm.internal.Ref

internal class MarketWatchPgComboListener(
    private val activity: MarketWatchActivity,
    private val pageNamesRef: Ref.ObjectRef<Array<String?>>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select")
        builder.setItems(
            pageNamesRef.element,
            object : DialogInterface.OnClickListener {

                override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    // Picking the page that is already selected returns early, so no relabel or
                    // reload happens.
                    if (MarketWatchActivity.m_npageIndex == i) {
                        return
                    }
                    MarketWatchActivity.m_npageIndex = i
                    val l_PgBtn: Button = activity.findViewById(R.id.marketwatch_pg_btn)
                    l_PgBtn.setText(pageNamesRef.element[i])
                    AppConstants.selectedPage = pageNamesRef.element[i]
                    activity.loadPage(MarketWatchActivity.m_strCurrentProfileName)
                }
            })
        val dialog: AlertDialog = builder.create()
        // The adapter is replaced on show, once the list view exists; names are read from the
        // reference at that moment.
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface?) {
                val lv: ListView = (dialogInterface as AlertDialog).getListView()
                val ad = ArrayAdapter(
                    activity,
                    android.R.layout.simple_list_item_1, pageNamesRef.element
                )
                lv.setAdapter(ad)
            }
        })
        dialog.show()
    }

}
