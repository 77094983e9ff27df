/*
 * Binds one Insurance entry to a row view, showing its title and current NAV, and lets the row
 * expand into a table of policy plan, fund name and date. Tapping the row, throttled, emits the
 * title on clickSubject and toggles the detail rows, so binds must run before any tap because the
 * toggle reads the lateinit fields it sets. Rebinding resets the row to collapsed, and count
 * mirrors the state: 1 when expanded, 0 when collapsed.
 */
package com.tortanix.android.ui.main.insurance

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.android.rhine.ext.reactivex.clicksThrottleFirst
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.entity.Insurance
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InsurancePagedViewHolder(private val view: View) :
        AutoDisposeViewHolder(view) {
    /**
     * Returned by binds so the adapter can forward title clicks; it is created once per holder and
     * reused across binds.
     */
    private val clickSubject = PublishSubject.create<String>()

    private val description_insuranceDetails: TextView =
            view.findViewById(R.id.description_insuranceDetails)
    private val description_nav: TextView = view.findViewById(R.id.description_nav)
    val open_Insurance: LinearLayout =
            view.findViewById(R.id.open_insuranceDetails)
    val addtoPMS = view.findViewById<ImageView>(R.id.add_insuranceDetails)
    val linearLayoutForChild = view.findViewById<LinearLayout>(R.id.childLayout)
    var textView1 = TextView(view.context)
    val expandAdd = view.findViewById<ImageView>(R.id.expandAdd)
    lateinit var policyName: String
    lateinit var fundName: String
    lateinit var date: String
    var count = 0
    fun binds(data: Insurance, position: Int): Observable<String> {
        // Each bind adds a throttled click subscription bounded by this holder's AutoDispose
        // scope, and each emission carries the title of the data captured in that bind.
        view.clicksThrottleFirst().map { data.title }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    clickSubject.onNext(it)
                    // The list argument is not read by generateExpandableLayout; the call only
                    // toggles the detail rows.
                    generateExpandableLayout(arrayListOf())
                }
        date = data.date
        fundName = data.fundName
        policyName = data.policyName
        // Each bind resets the icon and the detail rows to the collapsed state.
        expandAdd.setImageResource(R.drawable.expand)
        linearLayoutForChild.removeAllViews()
        count = 0
        // When the title is empty, a toast is shown and the title text is cleared.
        if (data.title != "") {
            description_insuranceDetails.text = data.title
        } else {
            description_insuranceDetails.text = ""
            Toast.makeText(
                    BaseApplication.INSTANCE,
                    "No Record Found",
                    Toast.LENGTH_SHORT
            ).show()
        }
        description_nav.text = data.currentNAV
        return clickSubject
    }

    // Toggles the detail rows: clears them if shown, otherwise adds label/value rows
    @SuppressLint("SetTextI18n", "ResourceType", "LongLogTag")
    fun generateExpandableLayout(list: ArrayList<String>) {
        // Labels and values line up by index: row i shows array[i] on the left at 0.3 weight and
        // value[i] on the right at 0.7 weight.
        val array = arrayOf("Policy Plan", "Fund Name ", "Date")
        val value = arrayOf<String?>(policyName, fundName, date)
        // The icon is set to expandless first and switched back to expand below if rows are
        // already shown, so a collapse ends on expand.
        expandAdd.setImageResource(R.drawable.expandless)
        // This finds the same childLayout view that linearLayoutForChild holds, which the adapter
        // also uses for its row tap.
        val linearLayout = view.findViewById<LinearLayout>(R.id.childLayout)

        // Any child means expanded; after one expansion childCount is 3, so the next tap removes
        // all three rows and collapses.
        if (linearLayout.childCount > 0) {
            linearLayout.removeAllViews()
            expandAdd.setImageResource(R.drawable.expand)
            count = 0
        } else {
            var i = 0
            count = 1
            // Runs once for each of the three labels, building one horizontal row per label.
            while (i < 3) {
                textView1 = TextView(view.context)
                textView1.layoutParams =
                        LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                0.7f
                        )
                textView1.setPadding(8, 8, 8, 8)
                textView1.gravity = Gravity.START
                textView1.textSize = 16f
                textView1.setText(value[i])
                textView1.setTextColor(Color.parseColor("#ffffff"))
                textView1.typeface = Typeface.MONOSPACE
                val textView2 = TextView(view.context)
                textView2.layoutParams =
                        LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                0.3f
                        )
                textView2.setPadding(8, 8, 8, 8)
                textView2.gravity = Gravity.START
                textView2.textSize = 16f
                textView2.text = array[i]
                textView2.typeface = Typeface.DEFAULT_BOLD
                textView2.setTextColor(Color.parseColor("#ffffff"))
                val linearLayoutChild = LinearLayout(view.context)
                linearLayoutChild.orientation = LinearLayout.HORIZONTAL
                linearLayoutChild.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The label is added before the value, so it sits on the left.
                linearLayoutChild.addView(textView2)
                linearLayoutChild.addView(textView1)
                linearLayout.addView(linearLayoutChild)
                i++
            }
        }
    }
}
