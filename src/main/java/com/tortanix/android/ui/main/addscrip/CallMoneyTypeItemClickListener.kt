/*
 * Applies a picked call money instrument type: the entry at index i is shown on the fragment's
 * button and, only when the instrument name is NDS_CALLMONEY, is also stored as the instrument
 * type.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface

class CallMoneyTypeItemClickListener(
    val parent: NdsCallMoneyClick
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        parent.fragment.CCIL_NDS_CAllMONEY_InstrTypebtn
            .text = parent.nDSCALLMONEYstrInstrType[i]

        if (parent.fragment.m_strInstName == "NDS_CALLMONEY")
            parent
                .fragment
                .m_strInstType = parent
                .nDSCALLMONEYstrInstrType[i]
    }
}
