/*
 * Applies a picked book indicator: the shared holder's element gets the upper-cased entry, the
 * fragment's button shows the entry as listed, and for instrument NDSOM the button text also
 * becomes the instrument type.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface

class BookIndicatorItemClickListener(
    val parent: CcilBookIndicClick
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        parent.m_strCCILBookIndicator.element = parent.bookIndicators[i].toUpperCase()
        parent.fragment.CCIL_BookIndicbtn.text = parent.bookIndicators[i]
        if (parent.fragment.m_strInstName == "NDSOM")
            parent
                .fragment
                .m_strInstType = parent
                .fragment
                .CCIL_BookIndicbtn
                .text
                .toString()
    }
}
