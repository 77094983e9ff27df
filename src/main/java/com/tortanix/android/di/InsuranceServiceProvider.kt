/*
 * Resolves Retrofit from Kodein and returns the InsuranceService that Retrofit generates from it.
 */
package com.tortanix.android.di

import com.tortanix.android.http.service.InsuranceService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object InsuranceServiceProvider : (NoArgSimpleBindingKodein<out Any>) -> InsuranceService
{
  override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): InsuranceService = with(receiver as DKodeinAware)
  {
    // The null tag asks for the untagged Retrofit binding, and lookup fails if none exists.
    dkodein.Instance(TT(InsuranceRetrofitTypeRef()), null).create(InsuranceService::class.java)
  }
}
