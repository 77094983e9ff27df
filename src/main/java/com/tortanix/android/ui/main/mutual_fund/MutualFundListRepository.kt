/*
 * Fetches screener and AUM filter data through NewFundDataSource and republishes each result on
 * its own PublishProcessor. Observers should subscribe through the matching subscribe method
 * before calling a refresh method, because a PublishProcessor does not replay earlier results to
 * late subscribers.
 */
package com.tortanix.android.ui.main.mutual_fund

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AumFilter
import com.tortanix.android.entity.ScreenerFilter
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class MutualFundListRepository(
    remote: NewFundDataSource
) : BaseRepositoryRemote<NewFundDataSource>(remote) {

    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<ScreenerFilter>>()
    private val aumFilterRequestStateProcessor = PublishProcessor.create<Result<AumFilter>>()

    fun subscribeRemoteRequestState(): Flowable<Result<ScreenerFilter>> {
        return mRemoteRequestStateProcessor
    }
    fun subscribeAumRemoteRequestState(): Flowable<Result<AumFilter>> {
        return aumFilterRequestStateProcessor
    }

    /**
     * Each call starts a new fetch, and every result it emits is pushed to screener observers.
     */
    fun refreshDataSource() {
        fetchRepoByPage().subscribe { response ->
            mRemoteRequestStateProcessor.onNext(response)
        }
    }

    fun refreshDataSourceAUM() {
        fetchRepoByPageAUM().subscribe { response ->
            aumFilterRequestStateProcessor.onNext(response)
        }
    }

    /**
     * The flatMap wraps each result in a one-item Flowable, so items pass through unchanged.
     */
    private fun fetchRepoByPage(): Flowable<Result<ScreenerFilter>> =
        remoteDataSource.queryRepos().flatMap { response -> Flowable.just(response) }

    private fun fetchRepoByPageAUM(): Flowable<Result<AumFilter>> =
        remoteDataSource.queryReposAUM().flatMap { response -> Flowable.just(response) }
}
