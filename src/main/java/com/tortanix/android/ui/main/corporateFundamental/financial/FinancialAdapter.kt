/*
 * Shows one financial row per DateList in a RecyclerView, inflating item_finance for each holder.
 * Binding hands the holder the row's DateList, its position, the fragment tag, the whole chart
 * date list and the chart value at that position. The holder returns a stream, which is forwarded
 * into one shared subject until the holder disposes it.
 */
package com.tortanix.android.ui.main.corporateFundamental.financial

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.ChartDateList
import com.tortanix.android.entity.ChartValueList
import com.tortanix.android.entity.DateList
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

class FinancialAdapter(
    val items: List<DateList>,
    val fragmentTag: String,
    val chartValue : List<ChartValueList>,
    val chartdateList: List<ChartDateList>
    )
    : RecyclerView.Adapter<FinancialPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    companion object;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinancialPagedViewHolder {
        return FinancialPagedViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_finance,
                parent, false
            )
        )
    }


    override fun onBindViewHolder(holder: FinancialPagedViewHolder, position: Int) {
        // chartValue is indexed by the same position as items, so it must hold at least items.size
        // entries or binding throws.
        holder.binds(items[position],position,fragmentTag,chartdateList,chartValue[position])
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)
    }

}
