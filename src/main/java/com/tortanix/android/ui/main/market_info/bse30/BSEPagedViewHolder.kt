/*
 * Binds one market entry to a list row, showing its name, last traded price and net change. An up
 * or down arrow and a matching text color mark the change. Each binds call returns the holder's
 * click subject as an Observable.
 */
package com.tortanix.android.ui.main.market_info.bse30

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.BSENiftyInfo

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BSEPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    val stockName = view.findViewById(R.id.nifty_name) as TextView
    val stockLtp = view.findViewById(R.id.nifty_ltp) as TextView
    val stockPercentageChng = view.findViewById(R.id.nifty_change) as TextView
    val upDown = view.findViewById(R.id.up_down) as ImageView


    fun binds(data: BSENiftyInfo, position: Int): Observable<String> {
        stockName.text = data.name
        stockLtp.text = data.ltp
        stockPercentageChng.text = data.netChange.toString()

        // The sign is read from the text form, so -0.0 also takes the down branch while 0.0 takes
        // the up branch.
        if(data.netChange.toString().contains("-"))
        {
            upDown.setImageResource(R.drawable.down)
            stockPercentageChng.setTextColor(Color.parseColor("#ff0000"))
        }
        else
        {
            upDown.setImageResource(R.drawable.up)
            stockPercentageChng.setTextColor(Color.parseColor("#66cc00"))

        }

        return clickSubject
    }

}
