// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.ext.reactivex

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** Clicks on this view, at most one per half second. */
fun View.clicksThrottleFirst(): Observable<Unit> = clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
