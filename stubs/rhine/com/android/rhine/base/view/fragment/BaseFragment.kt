// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.base.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.rhine.util.ScopeSubject
import com.uber.autodispose.ScopeProvider
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.kcontext

/**
 * A Fragment whose Kodein extends the closest one (parent fragment, activity or application),
 * whose view is inflated from [layoutId], and whose [scopeProvider] ends with its view.
 */
abstract class BaseFragment : Fragment(), KodeinAware {

    protected val parentKodein: Kodein by closestKodein()

    override val kodeinContext: KodeinContext<*> get() = kcontext<Fragment>(this)

    abstract val layoutId: Int

    private val viewScope = ScopeSubject()

    /** Subscriptions made through it are disposed when the view is destroyed. */
    val scopeProvider: ScopeProvider get() = viewScope

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onDestroyView() {
        viewScope.end()
        super.onDestroyView()
    }
}
