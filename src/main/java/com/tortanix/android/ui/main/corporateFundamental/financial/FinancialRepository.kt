/*
 * Relays financial query results from the remote data source to listeners through one shared
 * publish processor. A caller subscribes through subscribeRemoteRequestState and then calls
 * getCategory. Each Result the source emits is pushed into the processor, and results emitted
 * while nobody is subscribed are dropped.
 */
package com.tortanix.android.ui.main.corporateFundamental.financial

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.FinancialResponse

import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor

class FinancialRepository(remote: FinancialDataSource) :
    BaseRepositoryRemote<FinancialDataSource>(remote) {

    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<FinancialResponse>>()

    fun subscribeRemoteRequestState(): Flowable<Result<FinancialResponse>> {
        return mRemoteRequestStateProcessor
    }

    fun getCategory(fragmentTag: String, ftCode: String, duration: Int, type: Int) {
        fetchCategory(fragmentTag, ftCode, duration, type)
            .subscribe(Consumer { result -> mRemoteRequestStateProcessor.onNext(result) })
    }

    private fun fetchCategory(
        fragmentTag: String, ftCode: String, duration: Int,
        type: Int
    ): Flowable<Result<FinancialResponse>> {
        // flatMap with Flowable.just re-emits each result unchanged, one for one.
        return remoteDataSource.queryRss(fragmentTag, ftCode, duration, type)
            .flatMap { result ->
                Flowable.just(result)
            }
    }
}
