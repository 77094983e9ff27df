/*
 * Row holder that fills in an index entry's name, value and percent change, and colours the change
 * by its sign. binds returns the holder's own subject, which the adapter subscribes into its
 * shared stream.
 */
package com.tortanix.android.ui.main.market_info.indices.key_indices

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.IndicesInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class KeyIndicesPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view){

    private val clickSubject = PublishSubject.create<String>()

    val stockName: TextView = view.findViewById(R.id.nifty_name)
    val stockLtp: TextView = view.findViewById(R.id.nifty_ltp)
    val stockPercentageChng: TextView = view.findViewById(R.id.nifty_change)
    val upDown: ImageView = view.findViewById(R.id.up_down)

    /**
     * position is accepted but not read. The same subject instance is returned on every bind of
     * this holder.
     */
    fun binds(data : IndicesInfo, position: Int) : Observable<String>{

        stockName.text = data.sIndexName
        stockLtp.text = data.nIndexValue.toString()
        stockPercentageChng.text = data.nIndexPercentChange.toString()

        // The sign is read from the text form. For example, -0.42 gives the down icon and red
        // text, while 0.0 or 1.5 gives the up icon and green, so zero counts as a rise.
        if (data.nIndexPercentChange.toString().contains("-")){
            upDown.setImageResource(R.drawable.down)
            stockPercentageChng.setTextColor(Color.parseColor("#ff0000"))
        }
        else{
            upDown.setImageResource(R.drawable.up)
            stockPercentageChng.setTextColor(Color.parseColor("#66cc00"))
        }
        return clickSubject
    }

}
