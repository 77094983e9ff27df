// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.base.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.kcontext

/** An AppCompatActivity whose content view is [layoutId] and whose Kodein extends the application's. */
abstract class BaseActivity : AppCompatActivity(), KodeinAware {

    protected val parentKodein: Kodein by closestKodein()

    override val kodein: Kodein = Kodein.lazy { extend(parentKodein) }

    override val kodeinContext: KodeinContext<*> get() = kcontext<FragmentActivity>(this)

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }
}
