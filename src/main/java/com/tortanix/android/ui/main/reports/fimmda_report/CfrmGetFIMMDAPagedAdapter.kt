/*
 * Shows CfrmGetFIMMDA rows in a RecyclerView backed by the caller's ArrayList, which add appends
 * to. Each bound holder's String stream is forwarded into one shared subject exposed by
 * getItemClickEvent, while taps on a row's open view go to the single listener set through
 * setFIMMDAClickedListener.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.CfrmGetFIMMDA
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Adapter for the FIMMDA report list
 */
class CfrmGetFIMMDAPagedAdapter(val items: ArrayList<CfrmGetFIMMDA>) :
    RecyclerView.Adapter<CfrmgetfimmdaPagedViewHolder>() {

    private var mFIMMDAClickListener: OnFIMMDASelected? = null
    /**
     * Collects events from every bound holder; as a PublishSubject it delivers only to subscribers
     * present when an event is emitted.
     */
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int {
        return items.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CfrmgetfimmdaPagedViewHolder {

        val holder =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_cfrmgetfimmda_internal, parent, false)
        return CfrmgetfimmdaPagedViewHolder(holder)

    }

    override fun onBindViewHolder(holder: CfrmgetfimmdaPagedViewHolder, position: Int) {
        // AutoDispose ties the lifetime of each holder's subscription to the holder it was bound
        // to.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable<String>(holder)).subscribe(
            parentSubject
        )
        holder.open_CfrmFimmda.setOnClickListener { v -> mFIMMDAClickListener?.onFIMMDASelected(items[position])}

    }


    fun setFIMMDAClickedListener(onClickListener: OnFIMMDASelected) {
        mFIMMDAClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    fun add(it: ArrayList<CfrmGetFIMMDA>) {
        items.addAll(it)
        // Redraws the whole list instead of notifying only the appended range.
        notifyDataSetChanged()
    }

}
