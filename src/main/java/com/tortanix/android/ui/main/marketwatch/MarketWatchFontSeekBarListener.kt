/*
 * Turns user drags on a seek bar into a new global market-watch font size, then redraws the scrip
 * list so its rows pick up that size.
 */
package com.tortanix.android.ui.main.marketwatch

import android.widget.SeekBar

import com.tortanix.android.common.AppConstants

class MarketWatchFontSeekBarListener(private val seekbar: SeekBar) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic progress changes are ignored, so only a user drag alters the font size.
        if (fromUser) {
            // Font size is the seek bar progress offset by 11
            AppConstants.MARKETWATCH_FONT_SIZE = seekbar.progress + 11
            MarketWatchActivity.scrip_listview.adapter = MarketWatchActivity.scripAdapter
            (MarketWatchActivity.scrip_listview.adapter as MarketWatchScripAdapter).notifyDataSetChanged()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
