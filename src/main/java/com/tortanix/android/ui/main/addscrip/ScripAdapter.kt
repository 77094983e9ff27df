/*
 * Lists scrip names in a RecyclerView and records which rows the user picks, in one of two modes
 * fixed by nViewType: 1 shows one radio button per row, and any other value shows checkboxes. Both
 * modes track picks as row positions in selectedScrips, and checkbox mode also writes them into
 * isSelected.
 */
package com.tortanix.android.ui.main.addscrip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class ScripAdapter(
    val items: Array<String>,
    var m_ArrSelectedIndex: BooleanArray,
    var nViewType: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning an array copies only the reference, so writes through isSelected change the
     * caller's m_ArrSelectedIndex too.
     */
    var isSelected = m_ArrSelectedIndex
    /**
     * Holds picked positions as values and starts empty, so positions already true in the array
     * are not listed here until they are toggled.
     */
    var selectedScrips = arrayListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout comes from nViewType rather than the viewType argument, so every holder in
        // one adapter has the same type.
        if(nViewType == 1) {
            val sView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_scrip_row_single_choice, parent, false)
            return SingleChoiceScripViewHolder(sView)
        } else {
            val mView = LayoutInflater.from(parent.context).inflate(R.layout.item_scrip_row, parent, false)
            return ScripViewHolder(mView)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val item = items[pos]
        if(nViewType == 1) {
            // This cast holds only while nViewType keeps the value it had when the holders were
            // created.
            val viewHolder = holder as SingleChoiceScripViewHolder
            viewHolder.scripItem.text = item
            viewHolder.radio.isChecked = selectedScrips.contains(pos)
            viewHolder.radio.setOnClickListener {
                // With the list empty, tapping row 3 checks it and stores 3. While 3 is stored,
                // tapping any other row leaves that row unchecked, and only tapping row 3 again
                // clears the list.
                if(selectedScrips.size > 0) {
                    viewHolder.radio.isChecked = false
                    if (selectedScrips.contains(pos)) {
                        selectedScrips.remove(pos)
                    }
                } else {
                    viewHolder.radio.isChecked = true
                    selectedScrips.add(pos)
                }
            }
        } else {
            val viewHolder = holder as ScripViewHolder
            viewHolder.scripItem.text = item
            // Detached first so that setting isChecked on a recycled view does not fire the
            // listener still bound to its old position.
            viewHolder.checkBox.setOnCheckedChangeListener(null)
            if (isSelected[pos]) {
                viewHolder.checkBox.isChecked = true
            } else {
                viewHolder.checkBox.isChecked = false
            }
            viewHolder.checkBox.setOnCheckedChangeListener { compoundButton, b ->
                when {
                    b -> {
                        isSelected[pos] = true
                        selectedScrips.add(pos)
                    }
                    else -> {
                        if (isSelected[pos]) {
                            isSelected[pos] = false
                        }
                        if (selectedScrips.contains(pos)) {
                            // This removes the value pos rather than an index, because Kotlin's
                            // index-based removal is named removeAt.
                            selectedScrips.remove(pos)
                        }
                    }
                }
            }
        }
    }

    class SingleChoiceScripViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val scripItem: TextView = view.findViewById(R.id.scripName)
        val scripDesc: TextView = view.findViewById(R.id.scripDesc)
        val radio: RadioButton = view.findViewById(R.id.selectChk)
    }

    class ScripViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val scripItem: TextView = view.findViewById(R.id.scripName)
        val scripDesc: TextView = view.findViewById(R.id.scripDesc)
        val checkBox: CheckBox = view.findViewById(R.id.selectChk)
    }
}
