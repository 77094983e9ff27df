/*
 * Stores the picked entry of the parent's instrTypes array as the fragment's instrument type; i
 * indexes that array directly.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface

class SearchScripTypeItemClickListener(
    val parent: SearchScripTypeClickListener
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        parent.fragment.m_strInstType = parent.instrTypes[i]
    }
}
