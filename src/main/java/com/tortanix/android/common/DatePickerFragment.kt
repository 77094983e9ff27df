/*
 * Shows a date picker dialog opened on today's date and passes the chosen date to a listener. Both
 * the listener and the dialog's host context come from MVMConstants.forexFwdCalc.mContext.
 */
package com.tortanix.android.common

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    private var callbackListener: OnDateSetListener? = null

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        callbackListener?.onDateSet(view, year, monthOfYear, dayOfMonth)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        try {
            // If mContext does not implement OnDateSetListener, the cast throws and the exception
            // is only printed. The listener stays null, so onDateSet ignores every later
            // selection.
            callbackListener = MVMConstants.forexFwdCalc.mContext as OnDateSetListener
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        var dayOfWeek = 0
        val cndDayOfWeek = c.get(Calendar.DAY_OF_WEEK)
        when (cndDayOfWeek) {
            Calendar.SUNDAY -> dayOfWeek = 1
            Calendar.MONDAY -> dayOfWeek = 2
            Calendar.TUESDAY -> dayOfWeek = 3
            Calendar.WEDNESDAY -> dayOfWeek = 4
            Calendar.THURSDAY -> dayOfWeek = 5
            Calendar.FRIDAY -> dayOfWeek = 6
            Calendar.SATURDAY -> dayOfWeek = 7
        }
        // Calendar months are zero-based, as DatePickerDialog expects, so March is passed as 2 and
        // comes back to onDateSet as 2.
        return DatePickerDialog(MVMConstants.forexFwdCalc.mContext, this, year, month, day)
    }
}
