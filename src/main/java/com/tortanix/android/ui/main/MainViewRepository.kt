/*
 * Runs stock searches and symbol lookups against the remote data source and pushes every Result
 * they emit into one shared processor. A screen therefore watches both kinds of search through a
 * single stream and cannot tell which call produced an item.
 */
package com.tortanix.android.ui.main

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.GlobalSerachResponse

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class MainViewRepository(remote: MainViewDataSource) :
    BaseRepositoryRemote<MainViewDataSource>(remote) {

    /**
     * A PublishProcessor replays nothing, so a subscriber sees only results emitted after it
     * subscribes; subscribe before calling either search.
     */
    private val mRemoteRequestStateProcessor =
        PublishProcessor.create<Result<List<GlobalSerachResponse>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<GlobalSerachResponse>>> {
        return mRemoteRequestStateProcessor
    }

    fun searchStock(value: String?, pageNo: Int) {
        fetchRepoByPage(value, pageNo).subscribe { result -> mRemoteRequestStateProcessor.onNext(result) }
    }

    fun searchEQSymbols(symbol: String ){
        fetchSymbol(symbol).subscribe { result -> mRemoteRequestStateProcessor.onNext(result) }

    }

    /**
     * Mapping each item to Flowable.just passes it through unchanged.
     */
    private fun fetchRepoByPage(value: String?, pageNo: Int): Flowable<Result<List<GlobalSerachResponse>>> {
        return remoteDataSource.queryRepos(value, pageNo)
            .flatMap { Flowable.just(it) }
    }

    private fun fetchSymbol(value: String): Flowable<Result<List<GlobalSerachResponse>>>{
        return remoteDataSource.getSymbol(value)
            .flatMap { Flowable.just(it) }

    }

}
