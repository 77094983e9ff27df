/*
 * Binds each TagData to a ScripViewHolder row. It merges every holder's click stream into one
 * shared subject, so a caller gets clicks from all rows through a single Observable. Each row
 * subscription is scoped to its holder through AutoDispose.
 */
package com.tortanix.android.ui.main.newmarketwatch

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class NewScripAdapter(val items : ArrayList<TagData>) : RecyclerView.Adapter<ScripViewHolder>() {


    /**
     * As a PublishSubject, it only delivers clicks emitted after a caller subscribes.
     */
    private val parentSubject = PublishSubject.create<String>()


    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScripViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.marketwatch_scrip_row, parent, false)
        return ScripViewHolder(view)
    }

    override fun onBindViewHolder(holder: ScripViewHolder, position: Int) {

        // The subscription is disposed when the holder's scope ends. This keeps a recycled holder
        // from holding on to the row subscription past that scope.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder as ScopeProvider))
                .subscribe(parentSubject)
        AppConstants.ScripAddBCast.put(items[position].strKeyOfData, items[position])
        AppConstants.ScripAddBCast.remove(items[position].strKeyOfData)
    }

    /**
     * Exposed as Observable so callers can listen but cannot emit into the subject.
     */
    fun getItemClickEvent(): Observable<String> = parentSubject

}
