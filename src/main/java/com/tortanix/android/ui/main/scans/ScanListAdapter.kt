/*
 * Shows a list of strings as rows through ScansListPagedViewHolder. Each bind sends the holder's
 * stream into a private PublishSubject, and a tap on the row's marketInfoList calls the registered
 * listener with that item and its position.
 */
package com.tortanix.android.ui.main.scans

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

import io.reactivex.subjects.PublishSubject

class ScanListAdapter(val items: List<String>) : RecyclerView.Adapter<ScansListPagedViewHolder>() {

    private val parentSubject: PublishSubject<String> = PublishSubject.create()

    private var mScansItemClickListener: OnScansListItemSelected? = null

    override fun getItemCount(): Int = items.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScansListPagedViewHolder {
        return ScansListPagedViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_scanlist, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ScansListPagedViewHolder, position: Int) {

        // Each bind subscribes the subject to the holder's stream until the holder's own scope
        // ends, which needs the holder to be a ScopeProvider.
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder as ScopeProvider))
            .subscribe(parentSubject)

        // The position is captured at bind time, so a tap reports the item this holder was last
        // bound to.
        holder.marketInfoList.setOnClickListener {
            mScansItemClickListener?.onScansListItemSelected(items[position], position)
        }

    }

    /**
     * Keeps a single listener, and a new call replaces the old one; until one is set, taps do
     * nothing.
     */
    fun setScansClickedListener(onClickListener: OnScansListItemSelected) {
        mScansItemClickListener = onClickListener
    }

    companion object {
        private var TAG = ""
    }
}
