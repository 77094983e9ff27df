/*
 * Shows one row per distinct categoryname in items and sends every row's String events into one
 * subject that callers read through itemClickEvent. Each holder gets the whole list, its position
 * and that row's category, so the holder picks out its own entries.
 */
package com.tortanix.android.ui.main.analysis

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.AnalysisResponse
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AnalysisAdapter(val items: List<AnalysisResponse>, var context: AnalysisFragment) : RecyclerView.Adapter<AnalysisPagedViewHolder>() {

    private var mSchemeClickListener: OnSchemeSelected? = null

    var fragContext: AnalysisFragment = context

    private val parentSubject = PublishSubject.create<String>()

    // One row per distinct category
    override fun getItemCount() = items.map { it.categoryname }.distinct().count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnalysisPagedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_analysis, parent, false)
        return AnalysisPagedViewHolder(view, fragContext)
    }

    override fun onBindViewHolder(holder: AnalysisPagedViewHolder,
                                  position: Int) {
        // Recomputed on each bind, and distinct keeps first-seen order, so this list matches
        // getItemCount; e.g. categories A, B, A give [A, B], and position 1 binds B.
        val cats = items.map { it.categoryname }.distinct()
        // Each holder's stream feeds the shared parentSubject and is disposed through the holder's
        // AutoDispose scope.
        holder.binds(items,position,cats.get(position))
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(
                parentSubject
            )
    }

    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        mSchemeClickListener = onClickListener
    }

    val itemClickEvent: Observable<String>
        get() = parentSubject

    companion object
}
