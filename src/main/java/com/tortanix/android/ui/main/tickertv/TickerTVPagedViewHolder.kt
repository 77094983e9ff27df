/*
 * Holds the views of one category row and fills them from a CategoryData: the user name goes in
 * the subtitle, the description in the title, and Glide loads the image URL into the image view.
 * binds returns the holder's own subject. The adapter subscribes its shared click subject to it,
 * and that subscription is disposed together with the holder.
 */
package com.tortanix.android.ui.main.tickertv

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.bumptech.glide.Glide
import com.tortanix.android.R
import com.tortanix.android.entity.CategoryData

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class TickerTVPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject: PublishSubject<String> = PublishSubject.create()
    val categoryList: ImageView = view.findViewById(R.id.categoryList)
    val categoryClick: LinearLayout = view.findViewById(R.id.categoryClick)
    val title: TextView = view.findViewById(R.id.title)
    val subTitle: TextView = view.findViewById(R.id.subtitle)

    fun binds(data: CategoryData, position: Int): Observable<String> {
        subTitle.text = data.snameUser
        title.text = data.sDescriptionID
        Glide.with(view.context)
            .load(data.sImage)
            .into(categoryList)
        return clickSubject
    }
}
