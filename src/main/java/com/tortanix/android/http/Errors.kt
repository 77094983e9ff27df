package com.tortanix.android.http

/**
 * The Left side of the app's Either results. The objects are reused for every failure, so the
 * cause is the one of the latest failure.
 */
sealed class Errors : Throwable() {
    private var latestCause: Throwable? = null

    override val cause: Throwable? get() = latestCause

    @Synchronized
    override fun initCause(cause: Throwable?): Throwable = apply { latestCause = cause }

    /** The server refused the request; the cause holds its text. */
    object SingleError : Errors()

    /** A required input was empty. */
    object EmptyInputError : Errors()
}
