/*
 * Opens a "Select" dialog listing repoIndicators. Picks go to RepoIndicatorItemClickListener and
 * the shown list to RepoIndicatorShowListener. Both receive this handler, which holds the
 * fragment, the shared m_strCCILRepoIndicator holder and layout8.
 */
package com.tortanix.android.ui.main.addscrip

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

class CcilRepoIndicClick(
    val fragment: AddScripFragment,
    val repoIndicators: Array<String>,
    val m_strCCILRepoIndicator: Ref.ObjectRef<String>,
    val layout8: LinearLayout
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(fragment.context!!)
        builder.setTitle("Select")
        builder.setItems(repoIndicators, RepoIndicatorItemClickListener(this))
        val dialog: AlertDialog = builder.create()
        dialog.setOnShowListener(RepoIndicatorShowListener(this))
        dialog.show()
    }
}
