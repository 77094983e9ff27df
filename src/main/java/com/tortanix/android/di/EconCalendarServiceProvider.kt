/*
 * Supplies an EconCalendarService by resolving Retrofit from Kodein and generating the service
 * interface through it.
 */
package com.tortanix.android.di

import com.tortanix.android.http.service.EconCalendarService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object EconCalendarServiceProvider : (NoArgSimpleBindingKodein<out Any>) ->
    EconCalendarService {
  /**
   * Casting to DKodeinAware gives access to dkodein, and the cast fails for any other receiver.
   */
  override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): EconCalendarService =
      with(receiver as DKodeinAware) {
        dkodein.Instance(TT(EconCalendarRetrofitTypeRef()), null).create(EconCalendarService::class.java)
      }
}
