/*
 * Adapter for the market info menu, one row per string in items. Row taps reach the listener given
 * to setMarketInfoClickedListener with that row's label, while each holder's click stream is also
 * subscribed into parentSubject.
 */
package com.tortanix.android.ui.main.market_info

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

class MarketInfoPagedAdapter(val items: List<String>) : RecyclerView.Adapter<MarketInfoPagedViewHolder>() {

    companion object {
        private var TAG: String = ""
    }

    private val parentSubject: PublishSubject<String> = PublishSubject.create()
    private var mMarketItemClickListener: OnMarketItemSelected? = null


    override fun getItemCount(): Int {
        return items.size

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketInfoPagedViewHolder {
        return MarketInfoPagedViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_market_info, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MarketInfoPagedViewHolder, position: Int) {
        // binds sets the label and returns the holder's subject; autoDisposable ties this
        // subscription to the holder's scope.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable<String>(holder))
            .subscribe(parentSubject)

        // position is captured at bind time; the tap is ignored when no listener has been set.
        holder.marketInfoList.setOnClickListener { mMarketItemClickListener?.onMarketItemSelected(items[position]) }
    }

    fun setMarketInfoClickedListener(onClickListener: OnMarketItemSelected) {
        mMarketItemClickListener = onClickListener
    }


}
