/*
 * Shows a read-only forward-rate summary as an AlertDialog. onCreateDialog reads eight values from
 * the fragment arguments, inflates fwd_calc_dialog, and adds one label/value row per value to its
 * fx_fwd_row container. onAttach runs earlier in the fragment lifecycle and casts the host context
 * to FireMissilesDialogFragmentListener, so the host must implement that interface. The caller
 * must set the arguments bundle before the dialog is shown, because onCreateDialog reads it
 * unconditionally.
 */
package com.tortanix.android.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.tortanix.android.R
import java.text.DecimalFormat

class ForexFwdDialog : DialogFragment(){
    /**
     * Set in onAttach from the host context; reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var listener: FireMissilesDialogFragmentListener
    internal var df: DecimalFormat = DecimalFormat("##.####")

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    interface FireMissilesDialogFragmentListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
        fun onDialogNegativeClick(dialog: DialogFragment)
    }

    // Override the Fragment.onAttach() method to instantiate the FireMissilesDialogFragmentListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the FireMissilesDialogFragmentListener so we can send events to the host
            listener = context as FireMissilesDialogFragmentListener
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException((" must implement FireMissilesDialogFragmentListener"))
        }

    }

    /**
     * Requires an attached activity and a non-null arguments bundle; otherwise the !! operators
     * throw NullPointerException.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle("Details")

        val arguments = arguments!!
        // A missing differenceInDays key reads as 0, and each missing string key reads as null.
        val diff = arguments.getInt("differenceInDays").toLong()
        val finalBidSwing = arguments.getString("finalBidSwap")
        val finalSellSwing = arguments.getString("finalSellSwap")
        val floatOutrightBid = arguments.getString("floatOutrightBid")
        val floatOutrightAsk = arguments.getString("floatOutrightAsk")
        val spotRateBid = arguments.getString("spotRateBuy")
        val spotRateAsk = arguments.getString("spotRateSell")
        val sblectedDate = arguments.getString("selectedDate")

        val layoutInflator = LayoutInflater.from(context)

        val view : View = layoutInflator.inflate(R.layout.fwd_calc_dialog,null)
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it after
        // their click handler runs.
        builder.setPositiveButton("OK"){dialog, which ->
        }
        // cancel() goes through the cancel path, so cancel listeners fire before the dialog is
        // dismissed.
        builder.setNegativeButton("Cancel"){_, _ ->
            this.dialog!!.cancel()

        }
        builder.setView(view)

        val fwdLinearLayout = view.findViewById(R.id.fx_fwd_row) as LinearLayout

        // Labels and values are paired by index, so both arrays must keep the same order and
        // length; for example, index 1 pairs "Diff. days" with diff, shown as text such as "30".
        val dateDesc = arrayOf<String>("Selected Date", "Diff. days", "Spot Bid", "Spot Ask", "Swap Bid Ratio", "Swap Ask Ratio", "Final Outright Bid", "Final Outright Ask")
        val dateVal = arrayOf<String?>(sblectedDate,diff.toString(),spotRateBid,spotRateAsk,finalBidSwing,finalSellSwing,floatOutrightBid,floatOutrightAsk)

        // Builds one horizontal row per label; a null value leaves the right-hand cell empty.
        for (i in 0 until dateDesc.size) {
            val twoTextViewLL = LinearLayout(view.context)
            twoTextViewLL.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            twoTextViewLL.orientation = LinearLayout.HORIZONTAL

            val textViewLeft = TextView(view.context)
            val textViewRight = TextView(view.context)
            textViewLeft.gravity = Gravity.LEFT or Gravity.START
            textViewRight.gravity = Gravity.RIGHT or Gravity.END
            textViewLeft.setTextColor(Color.parseColor("#FFFFFFFF"))
            textViewRight.setTextColor(Color.parseColor("#FFFFFFFF"))


            // Both cells get weight 1.0, which splits the row width evenly, so the value column
            // starts at the middle of the row.
            val leftTextViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            textViewLeft.layoutParams = leftTextViewParams

            val rightTextViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            textViewRight.layoutParams = rightTextViewParams


            textViewLeft.text = dateDesc[i]
            textViewRight.text = dateVal[i]

            twoTextViewLL.addView(textViewLeft)
            twoTextViewLL.addView(textViewRight)

            fwdLinearLayout.addView(twoTextViewLL)
        }

        // Create the AlertDialog object and return it
        var dialog = builder.create()
        // The width is set after create() so the dialog spans the full available width instead of
        // the default dialog width; the height follows the content.
        dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        return dialog
    }

}
