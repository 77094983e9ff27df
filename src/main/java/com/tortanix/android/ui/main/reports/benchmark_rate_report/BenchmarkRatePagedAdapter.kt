package com.tortanix.android.ui.main.reports.benchmark_rate_report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.BenchmarkRateReport
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The list is held by reference and changed in place by add, so the caller sees the same
 * mutations.
 */
class BenchmarkRatePagedAdapter (val items: ArrayList<BenchmarkRateReport>)
    : RecyclerView.Adapter<BenchmarkRatePagedViewHolder>() {

    // Click listener for our items on our screen
    private var benchmarkRateClickListener: OnBenchmarkRateSelected? = null
    /**
     * One subject for all rows: each bound holder's stream is forwarded here until AutoDispose
     * ends that holder's subscription.
     */
    private val parentSubject = PublishSubject.create<String>()
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenchmarkRatePagedViewHolder {
       val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_benchmarkrate_detail, parent, false)
        return BenchmarkRatePagedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BenchmarkRatePagedViewHolder, position: Int) {

        // Call bind on the holder and get the item click event subject
        // So that our adapter (and any class with access to the adapter) will be notified
        // of the change

        holder.binds (items.get(position), position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe (parentSubject)

        // Reassigned on every bind, replacing the listener left from the recycled row; with no
        // listener set, clicks do nothing.
        holder.open_BenchmarkRate.setOnClickListener{
            benchmarkRateClickListener?.onBenchmarkRateSelected(items[position])
        }

    }

    fun setBenchmarkRateClickedListener(onClickListener: OnBenchmarkRateSelected) {
        this.benchmarkRateClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }
    /**
     * check == 1 appends a page, any other value replaces everything: 20 items plus add(ten, 1)
     * gives 30, add(ten, 0) gives 10.
     */
    fun add(it: ArrayList<BenchmarkRateReport>, check:Int) {
        if(check==1) {
            items.addAll(it)
        }
        else{
            items.clear()
            items.addAll(it)
        }
        // The whole list is redrawn, with no per-item change animation.
        notifyDataSetChanged()
    }
}
