/*
 * Dialog button listener that cancels its dialog, whichever button was pressed.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface

object CancelClick : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.cancel()
    }
}
