/*
 * Displays a mutable list of `ScansResponse` in a `RecyclerView` and exposes row events as one
 * string stream. Each bound holder returns an `Observable<String>` that feeds `parentSubject`, and
 * callers read that through `getItemClickEvent`. AutoDispose ends each feed with the holder's
 * scope. `add` either appends to the list or replaces it, then redraws everything.
 */
package com.tortanix.android.ui.main.scans

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.ScansResponse
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/*
* This adapter provides logic for recyclerview adapter.Scan Details Adapter
* */
class ScanDetailsAdapter(val items: ArrayList<ScansResponse>) :
    RecyclerView.Adapter<ScanDetailsPagedViewHolder>() {

    /**
     * Shared sink for events from every bound row. It is a `PublishSubject`, so only events after
     * a caller subscribes are delivered.
     */
    private val parentSubject = PublishSubject.create<String>()
    private var mSchemeClickListener: OnSchemeSelected? = null
    companion object;

    override fun getItemCount(): Int = items.size
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ScanDetailsPagedViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_scandetails, parent, false)
        return ScanDetailsPagedViewHolder(view)
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: ScanDetailsPagedViewHolder, position: Int) {
        // Rebinding a recycled holder subscribes it again, with the earlier subscription ending
        // through the holder's AutoDispose scope.
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        mSchemeClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    /**
     * When `data` is "1", a `check` of 1 appends and any other `check` replaces the list. Any
     * other `data` always appends. For example, with 3 items and 2 new ones, data "1" with check 0
     * leaves 2 items, and check 1 leaves 5.
     */
    fun add(it: ArrayList<ScansResponse>, check: Int, data: String) {
        if (data.equals("1")) {
            if (check == 1) {
                items.addAll(it)

            } else {
                items.clear()
                items.addAll(it)

            }
        } else {
            items.addAll(it)
        }

        // The whole list is redrawn because no item ranges are tracked.
        notifyDataSetChanged()
    }
}
