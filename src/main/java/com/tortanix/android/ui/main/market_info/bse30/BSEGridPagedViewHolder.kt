/*
 * Binds one market entry to a grid tile. The name, last traded price and net change are shown as
 * text in fixed colors. The tile background is chosen from ten shade bands by the size and sign of
 * the change. Each binds call returns the holder's single click subject as an Observable, so every
 * bind hands back the same stream.
 */
package com.tortanix.android.ui.main.market_info.bse30

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.BSENiftyInfo

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BSEGridPagedViewHolder(view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()
    val stockName: TextView = view.findViewById(R.id.nifty_name) as TextView
    val stockLtp: TextView = view.findViewById(R.id.nifty_ltp) as TextView
    val stockPercentageChng: TextView = view.findViewById(R.id.nifty_change) as TextView
    val upDown: ImageView = view.findViewById(R.id.up_down) as ImageView
    /**
     * This is the tile root whose background carries the change shade. Unlike the text views, it
     * is private to this holder.
     */
    private val grid_nifty: RelativeLayout = view.findViewById(R.id.grid_nifty) as RelativeLayout


    fun binds(data: BSENiftyInfo, position: Int, type: Int): Observable<String> {
        stockName.text = data.name
        stockLtp.text = data.ltp
        // Net change is shown in its default toString form, so no rounding or percent sign is
        // added here.
        stockPercentageChng.text = data.netChange.toString()

        stockName.setTextColor(Color.parseColor("#000000"))

        stockLtp.setTextColor(Color.parseColor("#000000"))

        stockPercentageChng.setTextColor(Color.parseColor("#000000"))

        // Background shade grows stronger with the size of the change: red for losses, green for gains
        if (data.netChange <= -4.0) {
            // Bands are tested from the strongest loss upward, and a boundary value goes to the
            // stronger shade. For example, -2.5 fails the -4 and -3 tests and lands on the third
            // red band, while exactly -2.0 lands there too.
            grid_nifty.setBackgroundColor(Color.parseColor("#ff0707"))
        } else if (data.netChange <= -3.0 && data.netChange > -4.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#ff3636"))
        } else if (data.netChange <= -2.0 && data.netChange > -3.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#ff5959"))
        } else if (data.netChange <= -1.0 && data.netChange > -2.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#ff8282"))
        } else if (data.netChange < -0.0 && data.netChange > -1.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#ffbbbb"))
        } else if (data.netChange >= 4.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#1fee0e"))
        } else if (data.netChange >= 3.0 && data.netChange < 4.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#48f13a"))
        } else if (data.netChange >= 2.0 && data.netChange < 3.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#77f46c"))
        } else if (data.netChange >= 1.0 && data.netChange < 2.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#a6f99f"))
        } else if (data.netChange > 0.0 && data.netChange < 1.0) {
            grid_nifty.setBackgroundColor(Color.parseColor("#d7fcd4"))
        } else {
            // This branch is reached for exactly zero, for -0.0 (which is not below -0.0) and for
            // NaN, because every other branch needs a strict sign.
            grid_nifty.setBackgroundColor(
                Color.parseColor("#ffffff")
            )
        }

        return clickSubject
    }

}
