/*
 * Turns RecyclerView scroll states into booleans that are emitted only on change: true when the
 * list leaves idle and false when it returns to idle, delivered on the UI scheduler.
 */
package com.tortanix.android.common

import androidx.recyclerview.widget.RecyclerView

import arrow.core.Either
import arrow.core.left
import arrow.core.right

import com.android.rhine.util.RxSchedulers
import com.tortanix.android.http.Errors

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction

fun getListScrollChangeStateProcessor() : ObservableTransformer<Int, Boolean> {
    return ObservableTransformer {
        it.map { scrollState -> scrollState == RecyclerView.SCROLL_STATE_IDLE }
            .compose { idleStream ->
                idleStream.zipWith(idleStream.startWith(true), BiFunction { last: Boolean, current : Boolean ->
                    if (last == current) {
                        // Equal neighbouring values become a Left marker, which the flatMap below
                        // drops.
                        Errors.EmptyInputError.left()
                    } else {
                        // zipWith puts the new value in the first parameter and the previous
                        // value, seeded with true, in the second. So DRAGGING, SETTLING, IDLE
                        // yields true, nothing, false.
                        current.right()
                    }
                })
            }
            .flatMap {
                when (it) {
                    is Either.Right -> Observable.just(it.b)
                    is Either.Left -> Observable.empty()
                }
            }
            .observeOn(RxSchedulers.ui)
    }
}
