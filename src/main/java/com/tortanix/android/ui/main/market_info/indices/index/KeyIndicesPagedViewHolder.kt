/*
 * Fills one index row with the name, value and percentage change and shows or hides a no-record
 * label. It also picks an up or down arrow and a text color from the sign of the change. binds
 * returns the holder's own clickSubject, which the adapter forwards.
 */
package com.tortanix.android.ui.main.market_info.indices.index

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.IndicesInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class KeyIndicesPagedViewHolder(
    private val view: View
) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    val stockName: TextView = view.findViewById(R.id.nifty_name)
    val stockLtp: TextView = view.findViewById(R.id.nifty_ltp)
    val stockPercentageChng: TextView = view.findViewById(R.id.nifty_change)
    val upDown: ImageView = view.findViewById(R.id.up_down)
    val noRecord:TextView = view.findViewById(R.id.no_record)

    fun binds(data: IndicesInfo, position: Int): Observable<String> {
        stockName.text = data.sIndexName
        stockLtp.text = data.nIndexValue.toString()
        stockPercentageChng.text = data.nIndexPercentChange.toString()
        // An empty name puts the row in its no-record state: the label shows and the arrow is
        // hidden, while the three text fields are still filled above.
        if (data.sIndexName==""){
            noRecord.visibility = View.VISIBLE
            upDown.visibility =View.GONE
        } else {
            noRecord.visibility = View.GONE
            upDown.visibility = View.VISIBLE
        }

       // The sign is read from the text form: -0.45 becomes "-0.45" and gets the down arrow with
       // red text, while 0.0 or 1.2 get the up arrow with green text.
       if (data.nIndexPercentChange.toString().contains("-")) {
            upDown.setImageResource(R.drawable.down)
            stockPercentageChng.setTextColor(Color.parseColor("#ff0000"))
        } else {
            upDown.setImageResource(R.drawable.up)
            stockPercentageChng.setTextColor(Color.parseColor("#66cc00"))
        }

        return clickSubject
    }
}
