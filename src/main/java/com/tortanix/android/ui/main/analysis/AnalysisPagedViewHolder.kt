/*
 * Shows one category header in a list row and, when the row is tapped, expands it into item rows
 * built in code under the header. binds sets the header text and wires a throttled click to
 * generateExpandableLayout. That method reads privileges from AppConstants.CRPrivilages, keeps the
 * items whose category matches the header, and adds a horizontal row plus a divider line for each
 * one to the childLayout container. A matching privilege colors the item name, enables download,
 * and lets the history icon call the owning fragment.
 */
package com.tortanix.android.ui.main.analysis

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.android.rhine.ext.reactivex.clicksThrottleFirst
import com.bumptech.glide.Glide
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AnalysisResponse
import com.tortanix.android.utils.Utilities
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AnalysisPagedViewHolder(
    val view: View,
    val fragmentContext: AnalysisFragment
) : AutoDisposeViewHolder(view) {
    /**
     * Handed back from binds to the caller.
     */
    private val clickSubject: PublishSubject<String> = PublishSubject.create()

    val scheme: TextView = view.findViewById(R.id.categories)

    /**
     * Called on each bind, so a click subscription is added every time. AutoDispose ends these
     * subscriptions according to this holder's lifecycle.
     */
    fun binds(data: List<AnalysisResponse>, position: Int, header: String): Observable<String> {
        view.clicksThrottleFirst().`as`(AutoDispose.autoDisposable<Unit>(this)).subscribe {
            generateExpandableLayout(data, header)
        }
        // A recycled holder may still show rows expanded for a different category. They are
        // cleared only when the header changes, so rebinding the same header keeps its expanded
        // state.
        if (scheme.text.toString() != header) {
            view.findViewById<LinearLayout>(R.id.childLayout).removeAllViews()
        }
        scheme.text = header
        return clickSubject
    }

    fun generateExpandableLayout(data: List<AnalysisResponse>, header: String) {
        // A new fragment instance is used for the PDF open and view calls, while history requests
        // go through fragmentContext.
        val analysisFragment = AnalysisFragment()
        val uDetail = arrayListOf<String>()
        // Parsing is skipped when any privilege entry is an empty string, which leaves uDetail
        // empty and denies every item below.
        if (!(AppConstants.CRPrivilages.contains(""))) {
            val count = AppConstants.CRPrivilages.size
            for (i in 0 until count) {
                // Keeps the second and third pieces from Utilities.split, joined by ":"; for
                // example "a:b:c" gives "b:c". Each entry must yield at least three pieces, or the
                // indexing throws.
                val strArray = Utilities.split(AppConstants.CRPrivilages[i], ":")
                uDetail.add(strArray[1] + ":" + strArray[2])
            }
        }
        val linearLayout = view.findViewById<LinearLayout>(R.id.childLayout)
        // A second click collapses the expanded rows
        if (linearLayout.childCount > 0) {
            linearLayout.removeAllViews()
        } else {
            // Only items whose categoryname equals the header are shown. If none match, nothing is
            // added and the next click tries again.
            val dataItems = data.filter {
                it.categoryname == header
            }
            dataItems.forEach {
                val link = it.link
                val fileName = it.fileName
                val privelege = it.privilege
                val linearLayoutView = LinearLayout(view.context)
                val textViewName = TextView(view.context)

                // Each row has 0.7 weight for the name and 0.3 for each of the four icons, so the
                // name gets 0.7 of the 1.9 total weight of free width.
                val schemeNameparms = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f)
                textViewName.layoutParams = schemeNameparms

                textViewName.setPadding(8, 0, 8, 0)
                textViewName.gravity = Gravity.LEFT
                textViewName.textSize = 16F
                textViewName.text = it.name
                // The privilege string is compared with the "second:third" pairs built above.
                if (uDetail.contains(privelege)) {
                    textViewName.setTextColor(Color.parseColor("#90EE90"))
                } else {
                    textViewName.setTextColor(Color.parseColor("#000000"))
                }


                val imageViewItem = ImageView(view.context)
                val imageParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f)
                imageViewItem.layoutParams = imageParams
                // The item image gets a fixed width of 70 on top of its weight. The icons below
                // keep zero base width and size only by weight.
                imageViewItem.layoutParams.height = 70
                imageViewItem.layoutParams.width = 70
                Glide.with(view.context).load(it.image).into(imageViewItem)

                val imageViewDownload = ImageView(view.context)
                val downloadIconParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f)
                imageViewDownload.layoutParams = downloadIconParams
                imageViewDownload.layoutParams.height = 70
                Glide.with(view.context).load(R.drawable.download_report).into(imageViewDownload)

                val imageViewReport = ImageView(view.context)
                val reportIconParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f)
                imageViewReport.layoutParams = reportIconParams
                imageViewReport.layoutParams.height = 70
                Glide.with(view.context).load(R.drawable.view_report).into(imageViewReport)

                val imageViewDataReport = ImageView(view.context)
                val reportIconDataParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f)
                imageViewDataReport.layoutParams = reportIconDataParams
                imageViewDataReport.layoutParams.height = 70
                Glide.with(view.context).load(R.drawable.history).into(imageViewDataReport)

                // Privilege is checked again at click time, with the toast shown through the
                // application context.
                imageViewDownload.setOnClickListener {
                    if (!(uDetail.contains(privelege))) {
                        Toast.makeText(
                            BaseApplication.INSTANCE,
                            "You don't have privilege to download",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        analysisFragment.openPDFFragment(link, view.context)
                    }
                }

                imageViewReport.setOnClickListener {
                    analysisFragment.viewPDFFragment(link, fileName, view.context)
                }

                imageViewDataReport.setOnClickListener {
                    if (!(uDetail.contains(privelege))) {
                        Toast.makeText(
                            BaseApplication.INSTANCE,
                            "You don't have privilege to view",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        fragmentContext.historyRequest(privelege)
                    }
                }

                linearLayoutView.orientation = LinearLayout.HORIZONTAL
                linearLayoutView.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                linearLayoutView.addView(imageViewItem)
                linearLayoutView.addView(textViewName)
                linearLayoutView.addView(imageViewReport)
                linearLayoutView.addView(imageViewDownload)
                // Download is disabled for items whose privilege is not in uDetail.
                imageViewDownload.isEnabled = uDetail.contains(privelege)
                linearLayoutView.addView(imageViewDataReport)
                linearLayoutView.setPadding(10, 20, 0, 20)
                linearLayoutView.gravity = Gravity.CENTER
                linearLayoutView.setBackgroundColor(Color.parseColor("#ffffff"))

                val viewViewLine = View(view.context)
                val viewLineParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1, 0.7f
                    )
                viewViewLine.layoutParams = viewLineParams
                viewViewLine.setBackgroundColor(Color.parseColor("#000000"))

                // Each item adds two children, a row and then its divider, so childCount is twice
                // the number of items shown.
                linearLayout.addView(linearLayoutView)
                linearLayout.addView(viewViewLine)
            }
        }
    }
}
