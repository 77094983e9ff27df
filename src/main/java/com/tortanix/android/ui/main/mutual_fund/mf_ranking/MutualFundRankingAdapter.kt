/*
 * Shows ranking rows in a RecyclerView backed by a mutable list shared with its creator. Each bind
 * forwards the holder's stream into one shared subject exposed by getItemClickEvent, while a tap
 * on the detail area goes to the registered OnSchemeSelected listener. add appends or replaces
 * rows, then redraws the whole list.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.MfrankingResponse
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MutualFundRankingAdapter(
    val items: ArrayList<MfrankingResponse>
) : RecyclerView.Adapter<MFRankingPagedViewHolder>() {

    companion object

    private var mSchemeClickListener: OnSchemeSelected? = null
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MFRankingPagedViewHolder = MFRankingPagedViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_mf_ranking, parent, false)
    )

    override fun onBindViewHolder(holder: MFRankingPagedViewHolder, position: Int) {
        val item = items[position]

        holder.binds(item,position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)

        holder.scheme_details.setOnClickListener {
            // position is captured at bind time, so the tap reports the item that was at that
            // index when the row was last bound.
            mSchemeClickListener?.onSchemeSelected(items[position])
        }
    }

    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        mSchemeClickListener = onClickListener
    }

    fun getItemClickEvent():Observable<String>{
        return parentSubject
    }

    fun add(
        it: ArrayList<MfrankingResponse>,
        check: Int,
        data: String,
    ) {
        // Only data "1" with check other than 1 replaces the list: data "1" and check 0 clears
        // then adds, while check 1 or any other data appends.
        if (data == "1") {
            if (check == 1) {
                items.addAll(it)
            } else {
                items.clear()
                items.addAll(it)
            }
        } else {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

}
