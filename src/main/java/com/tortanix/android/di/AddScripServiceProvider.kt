/*
 * Builds the AddScripService by resolving the untagged Retrofit instance from Kodein and having
 * Retrofit generate that interface's implementation.
 */
package com.tortanix.android.di

import com.tortanix.android.http.service.AddScripService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AddScripServiceProvider : (NoArgSimpleBindingKodein<out Any>) -> AddScripService {
  /**
   * The cast throws ClassCastException unless the binding receiver also implements DKodeinAware.
   */
  override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): AddScripService = with(receiver as DKodeinAware) {
    dkodein.Instance(TT(AddScripRetrofitTypeRef()), null).create(AddScripService::class.java)
  }
}
