/*
 * Shows a list of Bonus records in RecyclerView rows inflated from item_dividend, passing the same
 * identifier to every BonusPagedViewHolder so each row picks its text format, and forwards each
 * row's returned Observable into one private subject.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.Bonus
import com.uber.autodispose.AutoDispose
import io.reactivex.subjects.PublishSubject

class BonusAdapter(val items: List<Bonus>, val identifier: String) :
    RecyclerView.Adapter<BonusPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BonusPagedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dividend, parent, false)
        return BonusPagedViewHolder(view, identifier)
    }

    override fun onBindViewHolder(holder: BonusPagedViewHolder, position: Int) {

        // The subscription is wrapped with AutoDispose using the holder itself as the scope, so
        // its disposal follows that holder rather than the adapter.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)

    }

    companion object {}
}
