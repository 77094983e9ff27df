/*
 * Shows a fixed list of AumSchemeResponse rows, each inflated from item_aum. Every row's event
 * stream is forwarded into one shared subject, which getItemClickEvent exposes.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.AumSchemeResponse
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AumSchemeAdapter(val items: List<AumSchemeResponse>) :
    RecyclerView.Adapter<AumSchemePagedViewHolder>() {

    companion object {

    }

    /**
     * Single outlet for all rows' events. A PublishSubject replays nothing, so subscribers only
     * see events emitted after they subscribe.
     */
    private val parentSubject  = PublishSubject.create<String>()

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AumSchemePagedViewHolder {

        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_aum, parent, false)

        return AumSchemePagedViewHolder(view)
    }

    override fun onBindViewHolder(holder: AumSchemePagedViewHolder, position: Int) {
        // The shared subject subscribes as the observer of each bound row's stream, with
        // AutoDispose tied to the holder. A completion or error from any row's stream would also
        // end the shared subject for every row.
        holder.binds(items[position],position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

    fun getItemClickEvent(): Observable<String> {

        return parentSubject
    }

}
