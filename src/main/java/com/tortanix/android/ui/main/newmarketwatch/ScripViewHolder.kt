/*
 * Holds one scrip row's views and its click stream. The image and six text views are looked up
 * once, when the holder is built, rather than on every bind. binds writes the scrip description
 * into the name view and hands back the holder's click subject for the adapter to subscribe to.
 */
package com.tortanix.android.ui.main.newmarketwatch

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.common.TagData

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ScripViewHolder(
        private val view: View
) : AutoDisposeViewHolder(view) {

    /**
     * Created once per holder, so every bind of a recycled holder returns this same stream.
     */
    private val clickSubject = PublishSubject.create<String>()


    val ArrowImage: ImageView = view.findViewById(R.id.marketwatch_scrip_row_arrow_image)
    val ScripName: TextView = view.findViewById(R.id.marketwatch_scrip_row_name)

    val TextLeft: TextView = view.findViewById(R.id.marketwatch_scrip_row_textleft)
    val TextRight: TextView = view.findViewById(R.id.marketwatch_scrip_row_textright)
    val TextCenter: TextView = view.findViewById(R.id.marketwatch_scrip_row_textcenter)

    /**
     * These three views are the second text row, separate from the first row's left, right and
     * center views above.
     */
    val TextLeft1: TextView = view.findViewById(R.id.marketwatch_scrip_row1_textleft)
    val TextRight1: TextView = view.findViewById(R.id.marketwatch_scrip_row1_textright)
    val TextCenter1: TextView = view.findViewById(R.id.marketwatch_scrip_row1_textcenter)

    fun binds(data: TagData, position: Int): Observable<String> {
        ScripName.text = data.strScripDesc
        return clickSubject
    }
}
