/*
 * Shows index rows in a RecyclerView. Each bound row reads an IndexClass from
 * AppConstants.indexList at its position and fills in the name, value and change text. It then
 * formats the change text and picks an arrow icon from its sign. The row count is fixed at two, so
 * only positions 0 and 1 are read.
 */
package com.tortanix.android.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.IndexClass

class McxNiftyAdpter (var context: Context, var strIndexData: ArrayList<String>)

    : RecyclerView.Adapter<McxNiftyAdpter.IndexViewHolder>()  {
    var index = 1

    class IndexViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
        val indexName: TextView = view.findViewById(R.id.title)
        val LTP: TextView = view.findViewById(R.id.value1)
        val Change: TextView = view.findViewById(R.id.value2)
        val indicator: ImageView = view.findViewById(R.id.scrip_row_arrow_image)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.index_row_view, parent, false)
        return IndexViewHolder(view)
    }

    override fun onBindViewHolder(indexholder: IndexViewHolder, position: Int) {
        try {
            // The lookup and cast sit inside the try, so a missing or non-IndexClass entry only
            // prints a stack trace and leaves the row's views as they were.
            val ic = AppConstants.indexList[position] as IndexClass
            indexholder.indexName.setText(ic.m_strName)
            indexholder.LTP.setText(ic.m_strValue)
            indexholder.Change.setText(ic.m_strChange)
            setTextAndChangeColor(indexholder.Change, ic.m_strChange, indexholder.indicator)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order: empty text stays empty; text with a plus, such as "+1.25", becomes
     * "(+1.25)" with the up arrow; text with a minus gets parentheses and the down arrow; "0.00"
     * keeps the text set in onBindViewHolder; anything else gets parentheses. The icon is set only
     * in the plus and minus cases, so otherwise it keeps its previous image.
     */
    private fun setTextAndChangeColor(textview: TextView, m_strChange: String, imageView: ImageView){
        try {
            if (m_strChange == "") {
                textview.setText(m_strChange)
            }else if (m_strChange.contains("+")) {
                textview.setText("(" + m_strChange + ")")
                imageView.setImageResource(R.drawable.up_arrow)
            } else if (m_strChange.contains("-")) {
                textview.setText("(" + m_strChange + ")")
                imageView.setImageResource(R.drawable.down_arrow)
            } else if (m_strChange != "0.00") {
                textview.setText("(" + m_strChange + ")")
            }
        } catch (e: Exception) {
            println("setTextAndChangeColor $e")
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

}
