/*
 * Serves as a Kodein binding creator that resolves Retrofit and returns a generated
 * NotificationService.
 */
package com.tortanix.android.di

import com.tortanix.android.http.service.NotificationService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object NotificationServiceProvider : (NoArgSimpleBindingKodein<out Any>) ->
    NotificationService {
  override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): NotificationService =
      with(receiver as DKodeinAware) {
        // The untagged Retrofit binding is resolved on each invocation before create builds the
        // service.
        dkodein.Instance(TT(NotificationRetrofitTypeRef()), null).create(NotificationService::class.java)
      }
}
