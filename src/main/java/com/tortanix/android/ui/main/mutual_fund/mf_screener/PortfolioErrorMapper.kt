/*
 * Turns a portfolio request error into a failed Result item, so the stream ends normally instead
 * of with an error.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import com.tortanix.android.base.Result
import com.tortanix.android.entity.PortfolioDataResponse
import io.reactivex.functions.Function

internal object PortfolioErrorMapper : Function<Throwable, Result<List<PortfolioDataResponse>>> {
    override fun apply(it: Throwable): Result<List<PortfolioDataResponse>> {
        return Result.failure(it)
    }
}
