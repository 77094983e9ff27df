// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.logger

import android.content.Context
import timber.log.Timber

/** Plants Timber's debug tree in debug builds. */
fun initLogger(context: Context, isDebug: Boolean) {
    if (isDebug && Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
}
