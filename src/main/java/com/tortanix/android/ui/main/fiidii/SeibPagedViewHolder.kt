/*
 * Holds one item_fiidii row and fills its three text views from a Sebi record. binds returns the
 * holder's click stream so the adapter can subscribe to it.
 */
package com.tortanix.android.ui.main.fiidii

import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.Sebi
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SeibPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    private val clickSubject: PublishSubject<String> = PublishSubject.create()

    val netChng = view.findViewById<TextView>(R.id.netChng)
    val buysell = view.findViewById<TextView>(R.id.buysell)
    val date = view.findViewById<TextView>(R.id.date)

    /**
     * position is not read; the same clickSubject is returned on every bind.
     */
    fun binds(data: Sebi, position: Int): Observable<String>{

        netChng.text = data.niftyPerChng
        buysell.text = data.buysell
        date.text = data.date

        return clickSubject
    }
}
