/*
 * Shows global search results in a RecyclerView as single-choice rows labelled from scripNameList.
 * When a row's radio button is clicked, it copies the chosen row index and item into AppConstants.
 * Rows flagged true in m_ArrSelectedIndex always appear checked; other rows are checked when their
 * position is in selectedScrips. The item count comes from items, so scripNameList and
 * m_ArrSelectedIndex must be at least as long.
 */
package com.tortanix.android.ui.main.addscrip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.GlobalSerachResponse

class GlobalSearchAddScripAdapter(var m_ArrSelectedIndex: BooleanArray, val globalSearchData: ArrayList<GlobalSerachResponse>, var scripNameList: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ScripViewHolder(layoutInflater.inflate(R.layout.item_scrip_row_single_choice, parent, false))
    }

    var globSearchData: ArrayList<GlobalSerachResponse> = globalSearchData
    /**
     * items, globSearchData and globalSearchData all start as the same list object.
     */
    var items: ArrayList<GlobalSerachResponse> = globSearchData
    var isSelected: BooleanArray = m_ArrSelectedIndex
    /**
     * Holds the positions chosen by clicks. The click handler adds only when the list is empty, so
     * it holds at most one.
     */
    var selectedScrips: ArrayList<Int> = ArrayList()
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val scripName = scripNameList[position]
        (holder as ScripViewHolder).scripItem.text = scripName

        if(isSelected[position]){
            (holder as ScripViewHolder).checkBox.isChecked=true
        }else{
            (holder as ScripViewHolder).checkBox.isChecked=selectedScrips.contains(position)
        }

        // A click clears the current choice if one exists, otherwise selects this row
        holder.checkBox.setOnClickListener {
            if(selectedScrips.size>0){
                (holder as ScripViewHolder).checkBox.isChecked = false
                if(selectedScrips.contains(position))
                    // Removes the value position from the list, not the element at that index.
                    selectedScrips.remove(position)
            }else{
                (holder as ScripViewHolder).checkBox.isChecked = true
                selectedScrips.add(position)
            }

            // The list object itself is assigned, so later clicks change what
            // AppConstants.selectedGlobalSrip sees. When the list becomes empty, globalSearchItem
            // keeps its earlier value.
            AppConstants.selectedGlobalSrip=selectedScrips
            if (selectedScrips.isNotEmpty())
                AppConstants.globalSearchItem=items[selectedScrips[0]]
        }

    }

    class ScripViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val mView: View = view
        val scripItem: TextView = mView.findViewById(R.id.scripName)
        val scripDesc: TextView = mView.findViewById(R.id.scripDesc)
        val checkBox: RadioButton = mView.findViewById(R.id.selectChk)
    }

}
