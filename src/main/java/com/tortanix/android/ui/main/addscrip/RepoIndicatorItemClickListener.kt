/*
 * Applies a picked repo indicator: the holder's element gets the upper-cased entry and the
 * fragment's button shows it as listed. For instrument CROMS with SPECIAL, layout8 appears and the
 * button text becomes the instrument type; otherwise layout8 is hidden and the text is stored as
 * the option type.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View

class RepoIndicatorItemClickListener(
    val parent: CcilRepoIndicClick
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        parent.m_strCCILRepoIndicator.element = parent.repoIndicators[i].toUpperCase()
        parent.fragment.CCIL_RepoIndicbtn.setText(parent.repoIndicators[i])


        // The check reads the upper-cased element, so an entry listed as "Special" also matches.
        if ((parent.fragment.m_strInstName == "CROMS") &&
            (parent.m_strCCILRepoIndicator.element == "SPECIAL")
        ) {
            parent.layout8.setVisibility(View.VISIBLE)
            parent
                .fragment
                .m_strInstType = parent
                .fragment
                .CCIL_RepoIndicbtn
                .text
                .toString()
        } else {
            parent.layout8.setVisibility(View.GONE)
            parent
                .fragment
                .m_strOptType = parent
                .fragment
                .CCIL_RepoIndicbtn
                .text
                .toString()
        }
    }
}
