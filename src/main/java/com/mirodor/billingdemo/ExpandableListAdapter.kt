/*
 * Backs an expandable list whose groups are the strings in list and whose children are the
 * instruName values of the ExchangeClass entries that map holds under each group string. Checkbox
 * state is kept in checkedList as "group:child" keys rather than in views, because getGroupView
 * and getChildView inflate a fresh view on each call and ignore convertView. getChildView restores
 * each box from checkedList and then keeps the list in step with later taps, and
 * getCheckedItemList hands that list out.
 */
package com.mirodor.billingdemo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.tortanix.android.R
import com.tortanix.android.ui.billing.ExchangeClass

import java.util.ArrayList
import java.util.HashMap

class ExpandableListAdapter(var list: ArrayList<String>, var map: HashMap<String, ArrayList<ExchangeClass>>) : BaseExpandableListAdapter() {

    /**
     * Entries look like "A:X" for group "A" and a child whose instruName is "X"; an uncheck
     * removes one matching entry.
     */
    var checkedList = arrayListOf<String>()

    override fun getGroup(groupPosition: Int): Any {
        return list[groupPosition]
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.group_row_item, parent, false)

        view.findViewById<TextView>(R.id.exchangeName).text = getGroup(groupPosition).toString()
        return view
    }

    /**
     * Every string in list must be a key of map, since a missing key makes the !! throw.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return map[list[groupPosition]]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return map[list[groupPosition]]!![childPosition].instruName
    }

    /**
     * Ids are plain positions, matching hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.exchange_row_item, parent, false)

        view.findViewById<TextView>(R.id.exchangeName).text = getChild(groupPosition, childPosition).toString()

        val checkBox = view.findViewById<CheckBox>(com.android.rhine.R.id.checkbox)
        // The state is set before the listener is attached, so restoring a checked box does not
        // add its key a second time.
        checkBox.isChecked = checkedList.contains(getGroup(groupPosition).toString() + ":" + getChild(groupPosition, childPosition))
        checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                checkedList.add(getGroup(groupPosition).toString() + ":" + getChild(groupPosition, childPosition))
            } else {
                if (checkedList.contains(getGroup(groupPosition).toString() + ":" + getChild(groupPosition, childPosition))) {
                    checkedList.remove(getGroup(groupPosition).toString() + ":" + getChild(groupPosition, childPosition))
                }
            }
        }
        return view
    }

    override fun getGroupCount(): Int {
        return list.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Returns the adapter's own list, so later checks and unchecks show up in it.
     */
    fun getCheckedItemList(): ArrayList<String> {
        return checkedList
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
