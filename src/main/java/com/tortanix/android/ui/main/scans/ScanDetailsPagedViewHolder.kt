/*
 * Fills one scan row: the symbol, percentage change and price of a ScansResponse go as text into
 * three views, each in a fixed color. The click stream is created once per holder, so every bind
 * of that holder returns the same Observable.
 */
package com.tortanix.android.ui.main.scans

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.ScansResponse
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ScanDetailsPagedViewHolder(private val view: View): AutoDisposeViewHolder(view) {

	private val clickSubject = PublishSubject.create<String>()
	val scheme = view.findViewById<TextView>(R.id.scheme)
	val nav = view.findViewById<TextView>(R.id.nav)
	val price = view.findViewById<TextView>(R.id.price)

	fun binds(data: ScansResponse, position: Int): Observable<String> {
		// A nullable field that is null shows as the text null.
		scheme.text = data.symbol.toString()
		scheme.setTextColor(Color.parseColor("#FFAB00"))
		nav.text = data.perchange.toString()
		nav.setTextColor(Color.parseColor("#ffffff"))
		price.text = data.price.toString()
		price.setTextColor(Color.parseColor("#ffffff"))
		return clickSubject
	}
}
