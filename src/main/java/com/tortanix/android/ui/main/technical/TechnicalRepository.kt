package com.tortanix.android.ui.main.technical

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.MarketWatchTechnical

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class TechnicalRepository(remote: RemoteTechnicalDataSource) :
    BaseRepositoryRemote<RemoteTechnicalDataSource>(remote) {

    /**
     * emit the request FSM State
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<MarketWatchTechnical>> =
        PublishProcessor.create()

    /**
     * The processor keeps no past values, so a subscriber only sees results emitted after it
     * subscribes; subscribe before calling refreshDataSource.
     */
    fun subscribeRemoteRequestState(): Flowable<Result<MarketWatchTechnical>> {
        return mRemoteRequestStateProcessor
    }

    /**
     * refresh the data source -> request for new data and subscribe the flowable onNext to
     * inform that the request state has changed
     */
    fun refreshDataSource(days: String) {
        // Each call starts its own request, and results from overlapping calls all reach the same
        // processor in arrival order.
        fetchRepoByPage(days)
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }

    }

    /**
     * query the repos for the given days
     */
    private fun fetchRepoByPage(days: String) = remoteDataSource.queryRepos(days).flatMap { Flowable.just(it)}
}
