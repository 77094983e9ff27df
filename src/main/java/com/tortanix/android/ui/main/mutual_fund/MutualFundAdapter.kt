/*
 * Turns a fixed list of menu labels into rows inflated from item_mutual_funds. onBindViewHolder
 * binds each label and pipes the holder's stream into parentSubject. AutoDispose is scoped to the
 * holder, so that subscription is disposed with it. Taps on a row's container go to one
 * OnMutualFundItemSelected listener along with that row's label.
 */
package com.tortanix.android.ui.main.mutual_fund

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.uber.autodispose.AutoDispose
import io.reactivex.subjects.PublishSubject

class MutualFundAdapter(val items: List<String>) :
    RecyclerView.Adapter<MarketInfoPagedViewHolder>() {
    /**
     * Stays null until setMutualFundClickedListener is called, and the safe call on a tap does
     * nothing until then.
     */
    private var mMarketItemClickListener: OnMutualFundItemSelected? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketInfoPagedViewHolder {

        val v = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_mutual_funds,
                parent, false
            )
        return MarketInfoPagedViewHolder(v)

    }

    /**
     * The click listener is replaced on every bind, so a recycled holder always reports the label
     * of the position it was bound to last.
     */
    override fun onBindViewHolder(holder: MarketInfoPagedViewHolder, position: Int) {
        holder.binds(items[position], position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)

        holder.marketInfoList.setOnClickListener({
            mMarketItemClickListener?.onMutualFundItemSelected(
                items[position]

            );
        })

    }

    private val parentSubject = PublishSubject.create<String>()


    fun setMutualFundClickedListener(onClickListener: OnMutualFundItemSelected) {
        mMarketItemClickListener = onClickListener
    }

    companion object

}
