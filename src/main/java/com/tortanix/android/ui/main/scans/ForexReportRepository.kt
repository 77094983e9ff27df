/*
 * Turns data source calls into fire-and-forget triggers whose results are pushed into two
 * `PublishProcessor`s. `forexCurrency` and `getForexFwdCalculator` subscribe to the source streams
 * and forward every `Result`, including idle and loading, to the matching processor.
 * `PublishProcessor` does not replay, so observers must subscribe before triggering a request or
 * they miss earlier states.
 */
package com.tortanix.android.ui.main.scans

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.ForexCurrency
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class ForexReportRepository(remote: ForexDataSource
) : BaseRepositoryRemote<ForexDataSource>(remote) {

    private val mRemoteRequestStateProcessor: PublishProcessor<Result<ForexCurrency>> =
        PublishProcessor.create()
    private val mRemoteRequestCalcStateProcessor: PublishProcessor<Result<String>> =
        PublishProcessor.create()

    fun subscribeRemoteRequestState(): Flowable<Result<ForexCurrency>> {
        return mRemoteRequestStateProcessor
    }

    fun subscribeRemoteCalcRequestState(): Flowable<Result<String>> {
        return mRemoteRequestCalcStateProcessor
    }

    fun forexCurrency() {
        fetchRepoByPage()
            .subscribe { onNext ->
                mRemoteRequestStateProcessor.onNext(onNext)
            }
    }

    /**
     * Wrapping each item in `Flowable.just` passes it through unchanged.
     */
    private fun fetchRepoByPage() = remoteDataSource.queryRepos()
        .flatMap {
            Flowable.just(it)
        }

    fun getForexFwdCalculator(nType: Int,
        symbol: String,
        requestType: String) {
        getForexFwdCalc(nType,symbol,requestType)
            .subscribe { onNext ->
                mRemoteRequestCalcStateProcessor.onNext(onNext)
            }
    }

    private fun getForexFwdCalc(nType: Int,symbol: String,
                             requestType: String ) = remoteDataSource.getFwdRateCalc(nType,symbol,requestType)
        .flatMap {
            Flowable.just(it)
        }
}
