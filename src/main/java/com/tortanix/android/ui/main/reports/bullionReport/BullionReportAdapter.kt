package com.tortanix.android.ui.main.reports.bullionReport

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.android.rhine.ext.reactivex.clicksThrottleFirst
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.entity.BullionReportData
import com.tortanix.android.entity.Insurance
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Adapter over a caller-supplied list that `add` changes in place, so the caller's ArrayList and
 * the rows on screen stay the same object.
 */
class BullionReportAdapter(val items: ArrayList<BullionReportData>) :
    RecyclerView.Adapter<BullionReportAdapter.BullionPagedViewHolder>() {

    private var mInsuranceClickListener: OnInsuranceSelected? = null
    /**
     * Every bound holder's `binds` stream is subscribed into this one subject, so a listener
     * subscribes once through `getItemClickEvent` and gets events from all rows.
     */
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BullionPagedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bullion_report, parent, false)
        return BullionPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: BullionPagedViewHolder, position: Int) {


        val item = items[position]
        // `binds` resets the holder and returns its own subject; the AutoDispose wrapper ties the
        // forwarding subscription to the holder's lifecycle scope so subscriptions do not pile up
        // as views are recycled.
        holder.binds(item, position).`as`(AutoDispose.autoDisposable<String>(holder)).subscribe(parentSubject)
    }


    fun getItemClickEvent(): Observable<String> = parentSubject


    /**
     * A `check` of 1 appends a page to the current rows, and any other value replaces them: with
     * 10 rows, adding 5 with check 1 gives 15, and with check 0 gives 5.
     */
    fun add(newItems: ArrayList<BullionReportData>, check: Int) {
        if (check == 1)
            this.items.addAll(newItems)
        else {
            this.items.clear()
            this.items.addAll(newItems)
        }
        // The whole list is redrawn on either path, because both appends and replacements change
        // positions without range-specific notifications.
        notifyDataSetChanged()
    }


    /**
     * Holder whose row toggles a panel of ten price fields, built in code, each time its root view
     * is clicked.
     */
    class BullionPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

        private val clickSubject = PublishSubject.create<String>()
        /**
         * These are assigned in `binds` and read when the panel is built, so the panel can only be
         * built after a bind.
         */
        lateinit var units: String
        lateinit var buyPrice: String
        lateinit var sellPrice: String
        lateinit var ltp: String
        lateinit var closePrice: String
        lateinit var netChange: String
        lateinit var percentChange: String
        lateinit var openPrice: String
        lateinit var highPrice: String
        lateinit var lowPrice: String


        private val description_insuranceDetails: TextView =
            view.findViewById(R.id.description_insuranceDetails)
        val open_Insurance: LinearLayout = view.findViewById(R.id.open_insuranceDetails)
        val addtoPMS = view.findViewById<ImageView>(R.id.clickForPms)
        val linearLayoutForChild = view.findViewById<LinearLayout>(R.id.childLayout)
        /**
         * These two are replaced with each new row during a build, so after a build they hold the
         * views of the last row.
         */
        var textView1 = TextView(this.view.context)
        var textView3 = TextView(this.view.context)
        /**
         * Set to 1 while the detail rows are shown and 0 after a collapse or rebind.
         */
        var count = 0
        val expandAdd = view.findViewById<ImageView>(R.id.expandAdd)

        fun binds(data: BullionReportData, position: Int): Observable<String> {
            // Clicks on the whole item are throttled so that rapid taps do not toggle the panel
            // several times; each click that passes calls the toggle below.
            view.clicksThrottleFirst()
                .map { data.Description }
                .`as`(AutoDispose.autoDisposable<String>(this))
                .subscribe {
                    generateExpandableLayout(arrayListOf())
                }

            this.units = data.Units
            this.buyPrice = data.BestBuyPrice
            this.sellPrice = data.BestSellPrice
            this.ltp = data.LastTradedPrice
            this.closePrice = data.PreviousClosePrice
            this.netChange = data.NetChange
            this.percentChange = data.PercentChange
            this.openPrice = data.OpenPrice
            this.highPrice = data.HighPrice
            this.lowPrice = data.LowPrice
            // A rebound holder starts collapsed, showing the collapsed icon.
            linearLayoutForChild.removeAllViews()
            count = 0
            expandAdd.setImageResource(R.drawable.expand)
            // An empty description shows a toast and clears the description text.
            if (data.Description == "") {
                description_insuranceDetails.text = ""
                Toast.makeText(BaseApplication.INSTANCE, "No Record Found", Toast.LENGTH_SHORT)
                    .show()
            } else
                description_insuranceDetails.text = data.Description
            // The holder's own subject is returned, not the click stream, and the adapter forwards
            // whatever it emits.
            return clickSubject
        }

        @SuppressLint("ResourceType")
        fun generateExpandableLayout(list: ArrayList<String>) {

            // The four arrays are index-aligned; row i shows `parentTextList[i]` with
            // `quantityList[i]` and `parentText2[i]` with `quantityList2[i]`, so row 0 reads
            // Units, units, Close Price, closePrice.
            val parentTextList =
                arrayOf("Units", "Buy Price", "Sell Price", "LTP", "Net Change")
            val parentText2 = arrayOf("Close Price", "Percent Change", "Open Price", "High Price", "Low Price")
            val quantityList =
                arrayOf(
                    units,
                    buyPrice,
                    sellPrice,
                    ltp, netChange
                )
            val quantityList2 =
                arrayOf(closePrice, percentChange, openPrice, highPrice, lowPrice)
            // The expanded icon is set before the branch, and the collapse branch overrides it
            // again with the collapsed icon.
            expandAdd.setImageResource(R.drawable.expandless)

            // This looks up the same container as `linearLayoutForChild`, so its child count is
            // the single source of the expanded state.
            val childLayout = this.view.findViewById<LinearLayout>(R.id.childLayout)

            // Toggle: collapse when rows are shown, otherwise build the detail rows
            if (childLayout.childCount > 0) {
                childLayout.removeAllViews()
                expandAdd.setImageResource(R.drawable.expand)
                count = 0
            } else {

                count = 1
                // The range 0..4 covers exactly the five entries of each array; adding a field
                // means extending all four arrays and this range together.
                for (i in 0..4) {


                    textView1 = TextView(this.view.context)
                    // In a horizontal LinearLayout, weights share out the leftover width; here
                    // labels take 0.3 and values 0.7 out of a row total of 2.0.
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0.7f
                    )
                    textView1.layoutParams = layoutParams
                    // Padding values here are raw pixels, not density-scaled units.
                    textView1.setPadding(8, 8, 8, 8)
                    textView1.gravity = Gravity.START

                    textView1.textSize = 16f
                    textView1.text = quantityList[i]
                    textView1.setTextColor(Color.parseColor("#ffffff"))
                    textView1.typeface = android.graphics.Typeface.MONOSPACE

                    val textView2 = TextView(this.view.context)
                    val layoutParams1 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0.3f
                    )
                    textView2.layoutParams = layoutParams1
                    textView2.setPadding(8, 8, 8, 8)
                    textView2.gravity = Gravity.START

                    textView2.textSize = 16f
                    textView2.text = parentTextList[i]
                    textView2.typeface = Typeface.DEFAULT_BOLD
                    textView2.setTextColor(Color.parseColor("#ffffff"))

                    textView3 = TextView(this.view.context)
                    val layoutParams2 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0.7f
                    )
                    textView3.layoutParams = layoutParams2
                    textView3.setPadding(8, 8, 8, 8)
                    textView3.gravity = Gravity.START

                    textView3.textSize = 16f
                    textView3.text = quantityList2[i]
                    textView3.setTextColor(Color.parseColor("#ffffff"))
                    textView3.typeface = android.graphics.Typeface.MONOSPACE


                    val textView4 = TextView(this.view.context)
                    val layoutParams3 = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0.3f
                    )
                    textView4.layoutParams = layoutParams3
                    textView4.setPadding(8, 8, 8, 8)
                    textView4.gravity = Gravity.START

                    textView4.textSize = 16f
                    textView4.text = parentText2[i]
                    textView4.typeface = Typeface.DEFAULT_BOLD
                    textView4.setTextColor(Color.parseColor("#ffffff"))

                    val linearLayoutObj = LinearLayout(this.view.context)
                    linearLayoutObj.orientation = LinearLayout.HORIZONTAL
                    linearLayoutObj.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    // The add order sets the row's left-to-right order: first label, first value,
                    // second label, second value.
                    linearLayoutObj.addView(textView2)
                    linearLayoutObj.addView(textView1)
                    linearLayoutObj.addView(textView4)
                    linearLayoutObj.addView(textView3)
                    // Each row is added to the container, so five horizontal rows are stacked
                    // under the item.
                    childLayout.addView(linearLayoutObj)

                }

            }
        }


    }

    /**
     * Callback contract for a chosen `Insurance` with its list position.
     */
    interface OnInsuranceSelected {
        fun onInsuranceSelected(data: Insurance, position: Int)
    }
}
