// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.base.viewmodel

import androidx.lifecycle.ViewModel
import com.android.rhine.util.ScopeSubject
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource

/** A ViewModel that is its own AutoDispose scope: active from construction until cleared. */
open class BaseViewModel : ViewModel(), ScopeProvider {
    private val scope = ScopeSubject()

    override fun requestScope(): CompletableSource = scope.requestScope()

    override fun onCleared() {
        scope.end()
        super.onCleared()
    }
}
