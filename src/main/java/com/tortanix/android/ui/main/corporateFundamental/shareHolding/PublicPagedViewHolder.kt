/*
 * Binds one PublicHolders entry to a row by writing the name, the percentage with a "%" suffix and
 * the share count followed by " shares". For example, 3.2 and 150 become "3.2%" and "150 shares".
 * It then hands back the holder's subject.
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.PublicHolders

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PublicPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {

    private val clickSubject = PublishSubject.create<String>()
    var value1: TextView = view.findViewById(R.id.value1)
    var value2: TextView = view.findViewById(R.id.value2)
    var value3: TextView = view.findViewById(R.id.value3)

    /**
     * Templates concatenate raw values with literal suffixes, which lint flags; this suppresses
     * that warning.
     */
    @SuppressLint("SetTextI18n")
    fun binds(data: PublicHolders, position: Int): Observable<String> {
        value1.text = data.name
        value2.text = "${data.percentage}%"
        value3.text = "${data.shareCount} shares"
        // The returned subject belongs to the holder, so rebinding yields the same instance.
        return clickSubject
    }


}
