/*
 * Holds one category row's views and fills them in on each bind. The label's original padding is
 * read once, at construction. When a recycled holder that showed "All" is reused for another
 * category, binds can then put that padding back. binds also returns the holder's single click
 * subject so the adapter can forward it.
 */
package com.tortanix.android.ui.main.rssNews

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.catergory

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RssCategoryHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    val rssCategory: CardView = view.findViewById(R.id.rssCategoryClick)
    var category: TextView = view.findViewById(R.id.rsscategory)
    private val defaultPaddingLeft = category.paddingLeft
    private val defaultPaddingTop = category.paddingTop
    private val defaultPaddingRight = category.paddingRight
    private val defaultPaddingBottom = category.paddingBottom
    val linearLayout:LinearLayout = view.findViewById(R.id.linearLayout)

    fun binds(data:catergory,position: Int):Observable<String>{
        category.text = data.sCategory
        // Only the "All" entry gets fixed padding, while every other row gets the padding captured
        // at construction.
        if (data.sCategory == "All"){
            category.setPadding(30,0,30,0)
        } else {
            category.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom)
        }
        return clickSubject
    }
}
