/*
 * Sealed view state for async work: idle, loading, failure with its Throwable, or success with
 * data.
 */
package com.tortanix.android.base

import com.android.rhine.base.viewstate.IViewState

sealed class Result<out T> : IViewState {
    object Idle : Result<Nothing>()
    object Loading : Result<Nothing>()
    data class Failure(val error: Throwable) : Result<Nothing>()
    data class Success<T>(val data: T) : Result<T>()

    companion object {
        /**
         * The casts widen each case to Result<T>, so success(x), loading() and failure(e) infer
         * one shared type when mixed in a stream.
         */
        fun <T> success(result: T) = Success<T>(result) as Result<T>
        fun <T> idle() = Idle as Result<T>
        fun <T> loading() = Loading as Result<T>
        fun <T> failure(error: Throwable) = Failure(error) as Result<T>
    }
}
