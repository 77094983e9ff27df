/*
 * Turns a screener request error into a failed Result item that the stream emits before completing
 * normally.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import com.tortanix.android.base.Result
import com.tortanix.android.entity.MFScreener
import io.reactivex.functions.Function

internal object ReposErrorMapper : Function<Throwable, Result<List<MFScreener>>> {
    override fun apply(it: Throwable): Result<List<MFScreener>> {
        return Result.failure(it)
    }
}
