/*
 * Shows one alert's text in a list row and hides or shows the modify and remove icons based on the
 * history flag given at construction. The caller runs binds for each position and subscribes to
 * the stream it returns.
 */
package com.tortanix.android.ui.main.alerts

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AlertTabPagedViewHolder(private val view: View, var historyFlag: String): AutoDisposeViewHolder(view) {
    val mView : View = view
    private val clickSubject = PublishSubject.create<String>()
    var alertList: TextView = view.findViewById(R.id.alertList)
    var modifyAlrt: ImageView = view.findViewById(R.id.modifyAlrt)
    var removeAlrt: ImageView = view.findViewById(R.id.removeAlrt)

    fun binds(data: String, position: Int): Observable<String> {
        // Only the exact string "1" hides both icons. Any other value shows them. Both branches
        // set visibility explicitly so a recycled row does not keep the previous row's state.
        if(historyFlag.equals("1")){
            modifyAlrt.visibility = View.GONE
            removeAlrt.visibility = View.GONE
        }else{
            modifyAlrt.visibility = View.VISIBLE
            removeAlrt.visibility = View.VISIBLE
        }
        var fontSize = AppConstants.fontSize
        alertList.text = data
        // Every bind returns this one subject, so all binds of a row share the same stream.
        return clickSubject
    }

}
