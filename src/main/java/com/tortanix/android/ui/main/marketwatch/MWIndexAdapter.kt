/*
 * Binds the rows of the market-watch index pod. The item count comes from strIndexData, but each
 * row's name, value and change text are read from AppConstants.indexList at the same position, so
 * that list must hold at least as many IndexClass entries. Text colours follow the "COLOR" theme
 * stored in "MVMPreferences", which onCreateViewHolder loads before any bind reads it. The change
 * cell gets a blue gradient for a rising value, a red one for a falling value, and otherwise a
 * plain background that matches the theme.
 */
package com.tortanix.android.ui.main.marketwatch

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.IndexClass

/**
 * Index Adapter to handle the index values in index pod of market watch.
 */
class MWIndexAdapter(var context: Context, // List data
                     var strIndexData: Array<String>
) : RecyclerView.Adapter<MWIndexAdapter.IndexViewHolder>() {

    /**
     * Assigned in onCreateViewHolder; RecyclerView creates a holder before binding it, so the
     * lateinit is set by the time onBindViewHolder reads it.
     */
    lateinit var m_sharedPreferences: SharedPreferences



    /**
     * Looks up the three row TextViews once per inflated row so that binding only sets text and
     * colours.
     */
    class IndexViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
        val IndexName: TextView = view.findViewById(R.id.marketwatch_index_row_name)
        val LTP:TextView=view.findViewById(R.id.marketwatch_index_row_ltp)
        val Change:TextView=view.findViewById(R.id.marketwatch_index_row_chg)


    }

    /**
     * Create new views (invoked by the layout manager)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexViewHolder {
        // Inflate the custom layout
        val contactView = LayoutInflater.from(parent.context)
                .inflate(R.layout.marketwatch_index_row, parent, false)
        // Reassigned for every new holder, always to the same preferences file.
        m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
        return IndexViewHolder(contactView)


    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    override fun getItemCount(): Int {
        return strIndexData.size
    }

    override fun onBindViewHolder(indexholder: IndexViewHolder, position: Int) {
        // The lookup and cast sit outside the try block, so a short list or an element that is not
        // an IndexClass throws straight out of onBindViewHolder.
        val ic = AppConstants.indexList[position] as IndexClass
        indexholder.IndexName.text = ic.m_strName
        indexholder.LTP.text = ic.m_strValue
        indexholder.Change.text = ic.m_strChange

        // With no saved theme, the default is "Black"; any value other than exactly "Black" gets
        // the light-theme colours.
        val selectedTheme = m_sharedPreferences.getString("COLOR", "Black")
        try{
            if ("Black" == selectedTheme) {
                indexholder.IndexName.setTextColor(context.resources.getColor(R.color.white))
                indexholder.LTP.setTextColor(context.resources.getColor(R.color.white))
            } else {
                indexholder.IndexName.setTextColor(context.resources.getColor(R.color.black))
                indexholder.LTP.setTextColor(context.resources.getColor(R.color.black))
            }
            // White text is set first to suit both gradient backgrounds; the neutral branch below
            // overrides it per theme.
            indexholder.Change.setTextColor(context.resources.getColor(R.color.white))
            val lstrChangeString = ic.m_strChange
            // "+" is checked first: "+1.25" gets blue, "-0.40" gets red, and "0.00" falls through
            // to the plain theme background.
            if (lstrChangeString.contains("+")) {
                indexholder.Change.setBackgroundResource(R.drawable.gradient_blue)
            } else if (lstrChangeString.contains("-")) {
                indexholder.Change.setBackgroundResource(R.drawable.gradient_red)
            } else {
                if ("Black" == selectedTheme) {
                    indexholder.Change.setTextColor(context.resources.getColor(R.color.white))
                    indexholder.Change.setBackgroundResource(R.color.secondaryColor)
                }else{
                    indexholder.Change.setTextColor(context.resources.getColor(R.color.black))
                    indexholder.Change.setBackgroundResource(R.color.white)
                }
            }
        }catch (ex:Exception){
            // A failed resource lookup is only printed, so the recycled row keeps whatever colours
            // it had before the failure.
            ex.printStackTrace()
        }



    }
}
