/*
 * Shows a fixed list of Sebi items in item_fiidii rows. Each row's click stream is forwarded into
 * one subject, exposed as itemClickEvent.
 */
package com.tortanix.android.ui.main.fiidii

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.Sebi
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SeibAdapter(val items: ArrayList<Sebi>) : RecyclerView.Adapter<SeibPagedViewHolder>() {

    /**
     * Collects the click strings from all bound rows.
     */
    private val parentSubject: PublishSubject<String> = PublishSubject.create()

    val itemClickEvent: Observable<String>
        get() = parentSubject

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeibPagedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fiidii, parent, false)
        return SeibPagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeibPagedViewHolder, position: Int) {
        // The subscription is tied to the holder through AutoDispose, so a rebound or recycled row
        // stops feeding parentSubject.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
    }

    companion object
}
