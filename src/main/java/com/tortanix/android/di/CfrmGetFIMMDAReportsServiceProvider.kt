/*
 * Serves as a Kodein binding creator that resolves Retrofit and returns a generated
 * CfrmGetFIMMDAReportsService.
 */
package com.tortanix.android.di

import com.tortanix.android.http.service.CfrmGetFIMMDAReportsService
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CfrmGetFIMMDAReportsServiceProvider :
    (NoArgSimpleBindingKodein<out Any>) -> CfrmGetFIMMDAReportsService {
  /**
   * The receiver must implement DKodeinAware, or the cast fails with ClassCastException.
   */
  override fun invoke(receiver: NoArgSimpleBindingKodein<out Any>): CfrmGetFIMMDAReportsService =
      with(receiver as DKodeinAware) {
        // A null tag selects the untagged Retrofit binding, and create needs its argument to be an
        // interface.
        dkodein.Instance(TT(CfrmGetFIMMDAReportsRetrofitTypeRef()), null).create(
            CfrmGetFIMMDAReportsService::class.java
        )
      }
}
