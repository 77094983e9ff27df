/*
 * Shows a fixed list of strings as scan rows. Each bound row forwards its emissions into one
 * shared subject, with AutoDispose scoping each subscription to the row's holder. Taps on a row's
 * market-info view go to the listener set by setScansClickedListener, if one is set.
 */
package com.tortanix.android.ui.main.scans

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

class ScansAadpter(val items: List<String>) :
        RecyclerView.Adapter<ScansPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()
    private var mScansItemClickListener: OnScansItemSelected? = null
    override fun getItemCount(): Int {
        return items.size

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ScansPagedViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_scan, viewGroup,
                false)
        return ScansPagedViewHolder(v)
    }

    override fun onBindViewHolder(holder: ScansPagedViewHolder, position: Int) {
        // Every bind starts a new subscription. AutoDispose limits it to the holder's scope, and
        // each value it emits is pushed into parentSubject.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder))
                .subscribe(parentSubject)
        // The listener is read when the click happens, so one set after binding still takes
        // effect. With no listener the tap does nothing. The item and position passed are the ones
        // from this bind.
        holder.marketInfoList.setOnClickListener{
            mScansItemClickListener?.onScansItemSelected(items[position], position)
        }
    }

    fun setScansClickedListener(onClickListener: OnScansItemSelected) {
        mScansItemClickListener = onClickListener

    }

}
