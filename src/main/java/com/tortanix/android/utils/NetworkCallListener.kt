/*
 * Callback contract for a network call's start, completion, cancellation and string progress
 * updates.
 */
package com.tortanix.android.utils

import android.os.Message

interface NetworkCallListener
{
    fun onNetworkCallStart()
    fun onNetworkCallComplete(msg: Message)
    fun onNetworkCallCancel()
    fun onNetworkCallUpdate(updateMsg: String)
}
