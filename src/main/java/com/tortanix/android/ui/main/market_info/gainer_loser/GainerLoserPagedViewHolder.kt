/*
 * Binds one gainer/loser row: binds fills the three text views from a GainerLoserInfo, switches a
 * placeholder row to its no-record look, and picks the arrow and text colour from the sign of lTP.
 * It returns a click stream that callers subscribe to.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.GainerLoserInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class GainerLoserPagedViewHolder( private val view: View): AutoDisposeViewHolder(view) {


    val gainerLoserName: TextView = view.findViewById(R.id.gainer_loser_name)
    val gainerLoserLtp: TextView = view.findViewById(R.id.gainer_loser_ltp)
    val gainerLoserChange: TextView = view.findViewById(R.id.gainer_loser_change)
    val upDown: ImageView = view.findViewById(R.id.up_down)
    val noRecord: TextView = view.findViewById(R.id.no_record)
    val spaceline: View = view.findViewById(R.id.space_line)
    /**
     * Nothing in this class pushes items into this subject; binds only hands it out.
     */
    private val clickSubject = PublishSubject.create<String>()

    fun binds(data: GainerLoserInfo, position: Int): Observable<String> {

        gainerLoserName.text = data.name
        gainerLoserLtp.text = data.percentageChange
        gainerLoserChange.text = data.lTP



        // An empty name marks the placeholder row, which shows the no-record label instead of the
        // divider and arrow.
        if(data.name ==""){
            spaceline.visibility =(View.GONE)
            noRecord.visibility =(View.VISIBLE)
            upDown.visibility = (View.GONE)
        }

        // Any "-" in lTP, e.g. "-2.5", gives a down arrow and red text in gainerLoserChange, the
        // view that shows lTP; otherwise the row gets an up arrow and green text.
        if(data.lTP.contains("-")){
            upDown.setImageResource(R.drawable.down)
            gainerLoserChange.setTextColor(Color.parseColor("#ff0000"))
        }else{
            upDown.setImageResource(R.drawable.up)
            gainerLoserChange.setTextColor(Color.parseColor("#66cc00"))
        }

        return clickSubject
    }
}
