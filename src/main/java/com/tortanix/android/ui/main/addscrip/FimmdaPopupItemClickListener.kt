package com.tortanix.android.ui.main.addscrip

import android.app.Dialog
import android.view.View
import android.widget.AdapterView

/**
 * Applies the chosen currency option; the rate field is only shown for options other than the first.
 */
internal class FimmdaPopupItemClickListener(
    private val fragment: AddScripFragment,
    private val dialog: Dialog
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adp: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
        dialog.dismiss()
        val currencyOption: String = adp.getItemAtPosition(position) as String
        fragment.m_btnCurrencyOption.setText(currencyOption)
        if (position == 0) {
            // 4 is View.INVISIBLE, so the field keeps its space; its text is cleared so no earlier
            // rate remains.
            fragment.m_edtvwRate.setVisibility(4)
            fragment.m_edtvwRate.setText("")
        } else {
            // 0 is View.VISIBLE.
            fragment.m_edtvwRate.setVisibility(0)
        }
    }
}
