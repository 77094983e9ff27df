// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.ext.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/** The values of this LiveData as a Flowable (nulls skipped); it stops observing on cancel. */
fun <T> LiveData<T>.toReactiveStream(): Flowable<T> = Flowable.create({ emitter ->
    val observer = Observer<T> { value -> if (value != null) emitter.onNext(value) }
    observeForever(observer)
    emitter.setCancellable { removeObserver(observer) }
}, BackpressureStrategy.LATEST)

fun <X, Y> LiveData<X>.map(transform: (X) -> Y): LiveData<Y> = Transformations.map(this, transform)
