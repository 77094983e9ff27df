/*
 * Presents a fixed list of ShareHolding entries, inflating item_pattern rather than the
 * item_holders layout the other holder adapters use. Each bound ShareHoldingPagedViewHolder
 * returns a stream that is subscribed into parentSubject under AutoDispose on that holder.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.ShareHolding
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

/**
 * The list is supplied once, and its size alone decides how many rows exist.
 */
class ShareHoldingAdapter(val items: List<ShareHolding>) :
    RecyclerView.Adapter<ShareHoldingPagedViewHolder>() {

    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareHoldingPagedViewHolder {
        // The view is inflated without being attached, because RecyclerView attaches it itself.
        val inflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pattern, parent, false)
        return ShareHoldingPagedViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: ShareHoldingPagedViewHolder, position: Int) {
        // Binding delegates to the holder's binds with the row index, and the subscription ends
        // with the holder's scope.
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

    companion object {
    }

}
