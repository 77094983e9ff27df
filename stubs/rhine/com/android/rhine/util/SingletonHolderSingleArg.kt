// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.util

/** Base of companion objects that build one instance from the first argument given. */
open class SingletonHolderSingleArg<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
