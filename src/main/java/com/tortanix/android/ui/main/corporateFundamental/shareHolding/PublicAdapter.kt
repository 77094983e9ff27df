/*
 * Lists a fixed set of PublicHolders in the item_holders layout, the same layout PromoterAdapter
 * uses. On each bind, the holder's returned stream is routed into parentSubject, and that
 * subscription is scoped to the holder through AutoDispose.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.PublicHolders
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

/**
 * The items are fixed at construction, and no change notifications are sent from this class.
 */
class PublicAdapter(val items: List<PublicHolders>) :
    RecyclerView.Adapter<PublicPagedViewHolder>() {

    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicPagedViewHolder {
        val inflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_holders, parent, false)
        return PublicPagedViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: PublicPagedViewHolder, position: Int) {
        // The position is passed through unchanged, and the subscription lasts until the holder's
        // scope ends.
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

    companion object {
    }

}
