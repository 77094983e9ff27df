/*
 * Holds the views of one index row, fills them from an IndicesInfo in binds, and returns this
 * holder's click subject for the adapter to subscribe to.
 */
package com.tortanix.android.ui.main.market_info.indices.world_indices

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.IndicesInfo

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class WorldIndicesPagedViewHolder(private val view: View) :
    AutoDisposeViewHolder(view) {
  /**
   * Created once per holder; each binds call returns this same subject.
   */
  private val clickSubject: PublishSubject<String> = PublishSubject.create()


  val stockName: TextView = view.findViewById(R.id.nifty_name)

  val stockLtp: TextView = view.findViewById(R.id.nifty_ltp)

  val stockPercentageChng: TextView = view.findViewById(R.id.nifty_change)

  val upDown: ImageView = view.findViewById(R.id.up_down)

  fun binds(data: IndicesInfo, position: Int): Observable<String> {
    stockName.text = data.sIndexName
    stockLtp.text = data.nIndexValue.toString()
    stockPercentageChng.text = data.nIndexPercentChange.toString()
    // The sign is read from the text form of the change, so -0.45 shows the down arrow in red,
    // while 0 or 1.2 shows the up arrow in green.
    if (data.nIndexPercentChange.toString().contains("-")){
      upDown.setImageResource(R.drawable.down)
      stockPercentageChng.setTextColor(Color.parseColor("#FF0000"))
    } else {
      upDown.setImageResource(R.drawable.up)
      stockPercentageChng.setTextColor(Color.parseColor("#66cc00"))
    }

    return clickSubject
  }

}
