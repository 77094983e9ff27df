/*
 * Fills one list row with a CfrmGetFIMMDA record's short description and last traded price, sizing
 * both texts from AppConstants.fontSize. binds hands back the holder's own PublishSubject so the
 * caller can subscribe to it, and the same subject object is returned on every bind of this
 * holder.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.CfrmGetFIMMDA

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CfrmgetfimmdaPagedViewHolder(private val view : View) : AutoDisposeViewHolder(view) {
    private val clickSubject = PublishSubject.create<String>()

    /**
     * Left public, unlike the two text views, so code outside the holder can reach the row
     * container.
     */
    val open_CfrmFimmda : LinearLayout = view.findViewById(R.id.open_CfrmFIMMDA)
    private val description_cfrmgetfimmda: TextView = view.findViewById(R.id.description_cfrmgetfimmda)
    private val ltp_cfrmgetfimmda: TextView = view.findViewById(R.id.ltp_cfrmgetfimmda)

    fun binds(data: CfrmGetFIMMDA, position : Int): Observable<String> {

        // Read again on every bind, so a changed AppConstants.fontSize reaches rows as they are
        // rebound.
        val fontSize  = AppConstants.fontSize.toFloat()
        description_cfrmgetfimmda.text = data.sInstrumentShortDescription
        description_cfrmgetfimmda.textSize = fontSize

        ltp_cfrmgetfimmda.text = data.nLastTradedPrice.toString()
        ltp_cfrmgetfimmda.textSize = fontSize


        return clickSubject
    }
}
