// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.uber.autodispose.ScopeProvider
import io.reactivex.Completable
import io.reactivex.CompletableSource

/** A ViewHolder that is an AutoDispose scope, open as long as the holder lives. */
abstract class AutoDisposeViewHolder(view: View) : RecyclerView.ViewHolder(view), ScopeProvider {
    override fun requestScope(): CompletableSource = Completable.never()
}
