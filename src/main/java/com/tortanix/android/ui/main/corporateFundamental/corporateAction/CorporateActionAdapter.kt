/*
 * Displays CorporateAction rows inflated from item_corporate_action, piping each holder's returned
 * Observable into a private subject under AutoDispose. The item list is the ArrayList the caller
 * passed in, changed in place by add and then redrawn in full.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.CorporateAction
import com.uber.autodispose.AutoDispose
import io.reactivex.subjects.PublishSubject

class CorporateActionAdapter(val items:ArrayList<CorporateAction>):
    RecyclerView.Adapter<CorporateActionPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CorporateActionPagedViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_corporate_action, parent, false)
            return CorporateActionPagedViewHolder(view)

    }

    override fun onBindViewHolder(holder: CorporateActionPagedViewHolder, position: Int) {

        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
    }

    // check == 1 appends the new items, anything else replaces the list
    fun add(it: ArrayList<CorporateAction>,check: Int) {
        if(check == 1)
            items.addAll(it)
        else {
            // For example, with 5 rows shown, add with a 3-item list and check 2 leaves 3 rows,
            // while check 1 leaves 8.
            items.clear()
            items.addAll(it)
        }

        // No changed ranges are reported, so every visible row is rebound.
        notifyDataSetChanged()
    }

    companion object {
    }
}
