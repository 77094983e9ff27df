package com.tortanix.android.http

import android.util.Log
import io.reactivex.FlowableTransformer

private const val TAG = "globalHandleError"

/**
 * Logs every failure of a server call in one place and passes it on, so each caller still
 * decides what its screen shows.
 */
fun <T> globalHandleError(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
    upstream.doOnError { Log.e(TAG, "server call failed", it) }
}
