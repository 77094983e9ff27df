/*
 * RecyclerView adapter for CategoryData rows that highlights the row whose index equals the global
 * AppConstants.tvSelectedIndex. Tapping a row stores its position there, rebinds every row so the
 * highlight moves, and then notifies the registered OnCategorySelected. Each holder's subject is
 * forwarded into one shared subject, which getItemClickEvent exposes.
 */
package com.tortanix.android.ui.main.tickertv

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.CategoryData
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class TickertvAdapter(val items: ArrayList<CategoryData>) : RecyclerView.Adapter<TickerTVPagedViewHolder>() {

    private var mCategoryClickListener: OnCategorySelected? = null
    private val parentSubject: PublishSubject<String> = PublishSubject.create()
    companion object;

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickerTVPagedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_data, parent, false)
        return TickerTVPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: TickerTVPagedViewHolder, position: Int) {

        // Each bind subscribes parentSubject to the holder's subject again, and AutoDispose ends
        // that subscription together with the holder.
        holder.binds(items[position], position)
            //自动回收
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)

        // The listener captures the position from this bind and is replaced on every rebind.
        holder.categoryClick.setOnClickListener {
            AppConstants.tvSelectedIndex = position
            notifyDataSetChanged()
            mCategoryClickListener?.onCategorySelected(items[position])
        }
        // Both branches set a colour because a recycled holder keeps the background of the row it
        // showed before.
        if(AppConstants.tvSelectedIndex == position) {
            holder.categoryClick.setBackgroundColor(Color.parseColor("#aaaaaa"))
        }else {
            holder.categoryClick.setBackgroundColor(Color.parseColor("#1c313a"))
        }
    }

    fun setCategoryClickedListener(onClickListener: OnCategorySelected) {
        mCategoryClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }
}
