// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    val io: Scheduler get() = Schedulers.io()
    val ui: Scheduler get() = AndroidSchedulers.mainThread()
}
