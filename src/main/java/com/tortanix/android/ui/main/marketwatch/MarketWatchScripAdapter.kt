/*
 * Shows rows of scrip quotes in a RecyclerView, where each row is a string array read at fixed
 * indices, and uses a parity layout for rows whose first field contains "PARITY". Values that
 * contain a ' or ` marker lose their first character and get a blue or red gradient; other values
 * are drawn in white or black, depending on the "COLOR" preference that is read when holders are
 * created. Tapping a quote row stores its price and tag data in AppConstants and opens
 * ChartActivity. Tapping a parity row only shows a toast.
 */
package com.tortanix.android.ui.main.marketwatch

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.main.charts.ChartActivity

/**
 * Row positions in strScripData index m_currentProfileTagData directly, or through the paged
 * offset computed in onScripRowSelected when the "THEME" preference is "Paging".
 */
class MarketWatchScripAdapter(
    var context: Context,
    var strScripData: Array<Array<String?>>,
    var m_currentProfileTagData: ArrayList<TagData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * "Black" selects white text for unmarked values, and any other value selects black text; the
     * bind helpers read this field each time a row is bound.
     */
    var m_strSelectedColor: String = "Black"
    val m_sharedPreferences: SharedPreferences
    var menuList = arrayOf("Set Default", "Delete")

    init {
        // This is the same preferences file that onScripRowSelected opens again for the paging
        // settings.
        m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences(
            "MVMPreferences", Context.MODE_PRIVATE
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This is re-read on every holder creation, so a changed colour preference takes effect
        // for all rows bound after the next holder is created.
        m_strSelectedColor = m_sharedPreferences.getString("COLOR", "Black")!!
        // The viewType comes from getItemViewType: 0 inflates the quote row and 1 inflates the
        // parity row.
        return if (viewType == 0) {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.marketwatch_scrip_row, parent, false)
            MarketWatchHolder(v)
        } else {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.parity_row_view, parent, false)
            ParityViewHolder(v)
        }

    }


    override fun getItemCount(): Int {
        return strScripData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder.itemViewType == 0) {
                val marketWatchHolder = holder as MarketWatchHolder
                // Field 5 decides the arrow, so "+1.20" shows up and "-0.50" shows down; a null
                // field throws, the outer catch swallows it, and the row keeps its recycled
                // contents.
                if (strScripData[position][5]!!.contains("+")) {
                    marketWatchHolder.arrowImage.setImageResource(R.drawable.up)
                } else if (strScripData[position][5]!!.contains("-")) {
                    marketWatchHolder.arrowImage.setImageResource(R.drawable.down)
                } else {
                    marketWatchHolder.arrowImage.setImageResource(R.color.secondaryColor)
                }
                // The replacement is written back into strScripData, so "GOLD*FEB" stays "GOLD
                // FEB" on later binds as well.
                if (strScripData[position][0]!!.contains("*")) {
                    strScripData[position][0] = strScripData[position][0]!!.replace("*", " ")
                }
                marketWatchHolder.scripName.text = strScripData[position][0]
                marketWatchHolder.scripName.textSize = AppConstants.MARKETWATCH_FONT_SIZE.toFloat()

                // Fields 2, 3 and 4 fill the first line of values, and fields 7, 8 and 9 fill the
                // second.
                setTextAndChangeColor(marketWatchHolder.textLeft, position, 2)
                setTextAndChangeColor(marketWatchHolder.textCenter, position, 3)
                setTextAndChangeColor(marketWatchHolder.textRight, position, 4)
                setTextAndChangeColor(marketWatchHolder.textLeft1, position, 7)
                setTextAndChangeColor(marketWatchHolder.textCenter1, position, 8)
                setTextAndChangeColor(marketWatchHolder.textRight1, position, 9)
                // The click listener uses the position and field 4 as they were captured at this
                // bind, not as they are when the row is tapped.
                var i = position
                val ltpData = strScripData[i][4]
                marketWatchHolder.itemView.setOnClickListener {

                    // iCurrentPage is set here before the lookup, and set again in
                    // onScripRowSelected once the tag data is found to be non-null.
                    AppConstants.iCurrentPage = 5
                    onScripRowSelected(i, ltpData, strScripData[i])
                }
            } else {
                val parityViewHolder = holder as ParityViewHolder
                parityViewHolder.symbol.text = strScripData[position][0]
                try {
                    // Parity rows read field 11 for mcx, field 10 for convINTL and field 12 for
                    // disparity; the disparity text is set only through
                    // setTextViewValueColorForParity.
                    parityViewHolder.mcx.text = strScripData[position][11]
                    parityViewHolder.convINTL.text = strScripData[position][10]
                    // Recycled holders may still carry a gradient from an earlier row, so the
                    // background is cleared before colouring.
                    parityViewHolder.disparity.setBackgroundColor(Color.TRANSPARENT)
                    // Coloring failures are ignored; the plain values stay shown
                    try {
                        setTextViewValueColorForParity(parityViewHolder.mcx, strScripData[position][11])
                        setTextViewValueColorForParity(
                            parityViewHolder.convINTL,
                            strScripData[position][10]
                        )
                        setTextViewValueColorForParity(
                            parityViewHolder.disparity,
                            strScripData[position][12]
                        )
                    } catch (ignored: Exception) {
                    }
                    parityViewHolder.itemView.setOnClickListener {
                        Toast.makeText(
                            BaseApplication.INSTANCE,
                            "To delete scrip go to profile Menu",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (ex: Exception) {
                    // When reading the fields fails, all three values are blanked so that numbers
                    // from a recycled row are not left on screen.
                    parityViewHolder.mcx.text = ""
                    parityViewHolder.convINTL.text = ""
                    parityViewHolder.disparity.text = ""
                    parityViewHolder.disparity.setBackgroundColor(Color.TRANSPARENT)
                    ex.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Each view is looked up once per holder here, so binding does not repeat findViewById.
     */
    class MarketWatchHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val arrowImage: ImageView = view.findViewById(R.id.marketwatch_scrip_row_arrow_image)
        val scripName: TextView = view.findViewById(R.id.marketwatch_scrip_row_name)
        val textLeft: TextView = view.findViewById(R.id.marketwatch_scrip_row_textleft)
        val textRight: TextView = view.findViewById(R.id.marketwatch_scrip_row_textright)
        val textCenter: TextView = view.findViewById(R.id.marketwatch_scrip_row_textcenter)
        val textLeft1: TextView =
            view.findViewById(R.id.marketwatch_scrip_row1_textleft)
        val textRight1: TextView =
            view.findViewById(R.id.marketwatch_scrip_row1_textright)
        val textCenter1: TextView =
            view.findViewById(R.id.marketwatch_scrip_row1_textcenter)
    }

    class ParityViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val symbol: TextView = itemView.findViewById(R.id.symbol)
        var mcx: TextView = itemView.findViewById(R.id.mcx_value)
        var convINTL: TextView = itemView.findViewById(R.id.conv_intl_value)
        var disparity: TextView = itemView.findViewById(R.id.difference_value)
    }

    /**
     * An empty string is shown as it is on a transparent background, and its text colour is not
     * changed. A value with ' or ` loses its first character, so "'52.10" shows "52.10" on blue. A
     * null value throws at the !!, the catch only prints it, and the view is left untouched.
     * Unlike setTextAndChangeColor, this helper neither trims the value nor sets the text size.
     */
    private fun setTextViewValueColorForParity(textview: TextView, strRate: String?) {
        try {
            if (strRate == "") {
                textview.text = strRate
                textview.setBackgroundColor(Color.TRANSPARENT)
            } else if (strRate!!.contains("'")) {
                val strCheckValue = strRate.substring(1)
                textview.text = strCheckValue
                textview.setTextColor(context.resources.getColor(R.color.white))
                textview.setBackgroundResource(R.drawable.gradient_blue)
            } else if (strRate.contains("`")) {
                val strCheckValue = strRate.substring(1)
                textview.text = strCheckValue
                textview.setTextColor(context.resources.getColor(R.color.white))
                textview.setBackgroundResource(R.drawable.gradient_red)
            } else {
                textview.text = strRate
                if (m_strSelectedColor == "Black") {
                    textview.setTextColor(context.resources.getColor(R.color.white))
                    textview.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    textview.setTextColor(context.resources.getColor(R.color.black))
                    textview.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        } catch (ex: Exception) {
            println("setTextViewValue $ex")
        }

    }


    /**
     * The value is trimmed first, and the base text colour is set before the branches, so the
     * marker branches can override it with white. An empty value returns early and keeps the
     * previous text size. A null field throws, and the catch only prints it.
     */
    private fun setTextAndChangeColor(textview: TextView, f_nPosition: Int, f_nValueIndex: Int) {
        try {
            val strCheckValue = strScripData[f_nPosition][f_nValueIndex]!!.trim()
            if (m_strSelectedColor == "Black") {
                textview.setTextColor(context.resources.getColor(R.color.white))
            } else {
                textview.setTextColor(context.resources.getColor(R.color.black))
            }
            if (strCheckValue == "") {
                textview.text = strCheckValue
                textview.setBackgroundResource(R.color.transparent)
                return
            } else if (strCheckValue.contains("'")) {

                // The first character is dropped on the assumption that it is the marker, so
                // "'1450.5" shows "1450.5" on a blue gradient.
                val strCheckValue1 = strCheckValue.substring(1)
                textview.text = strCheckValue1
                textview.setTextColor(context.resources.getColor(R.color.white))
                textview.setBackgroundResource(R.drawable.gradient_blue)
            } else if (strCheckValue.contains("`")) {
                val strCheckValue1 = strCheckValue.substring(1)
                textview.text = strCheckValue1
                textview.setTextColor(context.resources.getColor(R.color.white))
                textview.setBackgroundResource(R.drawable.gradient_red)
            } else {
                textview.text = strCheckValue
                textview.setBackgroundResource(R.color.transparent)
            }
            // This is reached only for non-empty values.
            textview.textSize = AppConstants.MARKETWATCH_FONT_SIZE.toFloat()
        } catch (ex: Exception) {
            println("setTextAndChangeColor $ex")
        }

    }

    //Select one scrip row
    fun onScripRowSelected(position: Int, ltpData: String?, strScripData: Array<String?>) {

        // This local variable hides the class field but opens the same file.
        val m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences(
            "MVMPreferences", Context.MODE_PRIVATE
        )
        // When the preferences are unset, the code assumes 5 scrips per page and the "Paging"
        // theme.
        val iClickscripCount = m_sharedPreferences.getInt("SCRIPPERPAGE", 5)
        val theme = m_sharedPreferences.getString("THEME", "Paging")
        // The marker is stripped, so scripLTP holds the bare price: "`98.2" becomes "98.2".
        if (ltpData!!.contains("'")) {
            val strCheckValue = ltpData.substring(1)
            AppConstants.scripLTP = strCheckValue
        } else if (ltpData.contains("`")) {
            val strCheckValue = ltpData.substring(1)
            AppConstants.scripLTP = strCheckValue
        } else {
            AppConstants.scripLTP = ltpData
        }
        val selectedPage = AppConstants.selectedPage
        // Index of the row across all pages when paging is used
        val pagedPosition = Integer.parseInt(selectedPage) * iClickscripCount - iClickscripCount + position
        // With selectedPage "3", 5 scrips per page and position 2, pagedPosition is 3*5-5+2 = 12,
        // so tag entry 12 is used. The offset is computed even when the theme is not "Paging", so
        // selectedPage must parse as an integer in both cases.
        if (theme == "Paging") {
            AppConstants.objTagDataMD = m_currentProfileTagData[pagedPosition]
            AppConstants.whichscrip = pagedPosition
        } else {
            AppConstants.objTagDataMD = m_currentProfileTagData[position]
            AppConstants.whichscrip = position
        }
        // When no tag data is found, the method returns before changing any other state or
        // navigating.
        if (AppConstants.objTagDataMD == null) {
            return
        }
        AppConstants.iCurrentPage = 5
        val bundle = Bundle()
        bundle.putString("PageName", "MarketWatch")

        // The Hindi description is preferred, and the instrument name is sent only alongside the
        // English description.
        if (AppConstants.objTagDataMD.strScripDescHindi != null) {

            bundle.putString("scrip", AppConstants.objTagDataMD.strScripDescHindi)
        } else {
            bundle.putString("scrip", AppConstants.objTagDataMD.strScripDesc)
            bundle.putString("instrumentName", AppConstants.objTagDataMD.strInstrument)
        }
        // The first-login flag on MarketWatchActivity is cleared before the chart screen opens.
        MarketWatchActivity.m_bChkFirstLogin = false
        val intent = Intent(context, ChartActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP makes the system reuse an existing ChartActivity in the task and
        // close the activities above it, instead of stacking another copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtras(bundle)
        ContextCompat.startActivity(context, intent, null)
    }

    fun update() {
        // Every row is rebound from the current strScripData, which callers can reassign because
        // it is a var.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {

        // Any row whose first field contains "PARITY", such as "SILVER PARITY", gets view type 1.
        // A null first field throws here, before any binding happens.
        if (strScripData[position][0]!!.contains("PARITY")) {
            return 1
        }
        return 0
    }
}
