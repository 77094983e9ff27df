/*
 * Builds a ProfileService by resolving untagged Retrofit from Kodein and generating the interface
 * through it.
 */
package com.tortanix.android.di

import com.tortanix.android.http.service.ProfileService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ProfileServiceProvider : (NoArgSimpleBindingKodein<out Any>) -> ProfileService {
  /**
   * The receiver must implement DKodeinAware, or this cast throws ClassCastException.
   */
  override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): ProfileService = with(receiver as DKodeinAware) {
    dkodein.Instance(TT(ProfileRetrofitTypeRef()), null).create(ProfileService::class.java)
  }
}
