/*
 * Fetches ticker TV data and category data from the remote source and republishes each result
 * through a hot processor. This lets observers receive loading, success and failure states apart
 * from whoever starts the request. A caller subscribes to one of the two streams first, then calls
 * the matching fetch method; results emitted before that subscription are lost.
 */
package com.tortanix.android.ui.main.tickertv

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.CategoryData
import com.tortanix.android.entity.TickerTvResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class TickertvRepository(remote: TickerTvDataSource) : BaseRepositoryRemote<TickerTvDataSource>(remote) {

    /**
     * A PublishProcessor replays nothing, so only subscribers present when a result is emitted see
     * it.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<TickerTvResponse>>()
    private val mRemoteCategoryRequestStateProcessor = PublishProcessor.create<Result<List<CategoryData>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<TickerTvResponse>> {
        return mRemoteRequestStateProcessor
    }

    fun subscribeRemoteCategoryRequestState(): Flowable<Result<List<CategoryData>>> {
        return mRemoteCategoryRequestStateProcessor
    }


    fun refreshDataSource() {
        // Each call starts a new remote query, and every Result it emits is forwarded to the
        // ticker stream.
        fetchRepoByPage().subscribe { mRemoteRequestStateProcessor.onNext(it) }
    }
    fun getCategoryWiseData(category: String) {
        fetchCategoryByPage(category).subscribe { result -> mRemoteCategoryRequestStateProcessor.onNext(result)  }
    }


    private fun fetchRepoByPage(): Flowable<Result<TickerTvResponse>> {
        return remoteDataSource.queryRepos()
                .flatMap { result -> Flowable.just(result) }
    }
    private fun fetchCategoryByPage(category: String): Flowable<Result<List<CategoryData>>> {
        return remoteDataSource.queryCategoryData(category)
                .flatMap { result -> Flowable.just(result) }
    }

}
