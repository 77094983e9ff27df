/*
 * Handler that delivers posted messages to a NetworkCallListener on the thread that created it,
 * which must have a Looper. Messages with other what codes reach only the base handler.
 */
package com.tortanix.android.utils

import android.os.Handler
import android.os.Message

class NetworkCallTask(listener: NetworkCallListener) : Handler() {
    internal var listener: NetworkCallListener? = listener

    override fun handleMessage(msg: Message) {
        // 0: call completed, 1: progress update carrying a String
        when (msg.what) {
            0 -> listener!!.onNetworkCallComplete(msg)
            1 -> listener!!.onNetworkCallUpdate(msg.obj as String)
        }
        super.handleMessage(msg)
    }
}
