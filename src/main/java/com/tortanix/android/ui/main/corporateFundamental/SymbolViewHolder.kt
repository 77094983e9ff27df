/*
 * Holds a scrip row's name and description text views, its selection radio button and its
 * clickable layout, each looked up once when the holder is built.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R

class SymbolViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    val scripItem = view.findViewById<TextView>(R.id.scripName)
    val scripDesc = view.findViewById<TextView>(R.id.scripDesc)
    val checkBox = view.findViewById<RadioButton>(R.id.selectChk)
    val row = view.findViewById<LinearLayout>(R.id.symbolRow)
}
