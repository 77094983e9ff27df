// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.util

import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.subjects.CompletableSubject

/** A scope that is open until [end]; after that a new one opens for the next subscriptions. */
internal class ScopeSubject : ScopeProvider {
    private var subject = CompletableSubject.create()

    override fun requestScope(): CompletableSource = subject

    fun end() {
        subject.onComplete()
        subject = CompletableSubject.create()
    }
}
