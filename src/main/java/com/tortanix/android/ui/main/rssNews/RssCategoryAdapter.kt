/*
 * Shows categories as clickable cards, with at most one highlighted. Each bind pipes the holder's
 * Observable into a shared PublishSubject, which is exposed as itemClickEvent. A tap stores its
 * position and rebinds every row so the highlight moves. It then passes the tapped category to the
 * registered listener.
 */
package com.tortanix.android.ui.main.rssNews

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.catergory
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RssCategoryAdapter(val items: ArrayList<catergory>) :
    RecyclerView.Adapter<RssCategoryHolder>() {

    companion object

    private var mRssCategoryClickListener: OnRssCategorySelected? = null
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RssCategoryHolder {
        return RssCategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rss_category,parent,false))
    }

    /**
     * Starts at -1, so no row is highlighted until the first tap.
     */
    var selectedPosition = -1

    override fun onBindViewHolder(holder: RssCategoryHolder, position: Int) {
    holder.binds(items[position],position).`as`(AutoDispose.autoDisposable<String>(holder)).subscribe(parentSubject)

    holder.rssCategory.setOnClickListener {
        selectedPosition = position
        notifyDataSetChanged()
        mRssCategoryClickListener?.onRssCategorySelected(items[position])
    }

        // Both branches set the drawable because a recycled holder keeps whatever background it
        // was last given.
        if (selectedPosition == position){
            holder.linearLayout.setBackgroundResource(R.drawable.click_button_design)
        }else{
            holder.linearLayout.setBackgroundResource(R.drawable.button_design)
        }
    }

    fun setRssCategoryClickedListener(onClickListener: OnRssCategorySelected) {
        mRssCategoryClickListener = onClickListener
    }

    val itemClickEvent: Observable<String> get() = parentSubject
}
