/*
 * Fetches the analysis list and category history from AnalysisDataSource and pushes each result
 * into one of two PublishProcessors. Subscribers get results through subscribeRemoteRequestState
 * and subscribeHistoryRequestState. Because PublishProcessor does not replay, they must subscribe
 * before refreshDataSource or historyDataSource runs, or those results are missed.
 */
package com.tortanix.android.ui.main.analysis

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.AnalysisResponse

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class AnalysisRepository(remote: AnalysisDataSource) :
    BaseRepositoryRemote<AnalysisDataSource>(remote) {

    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<AnalysisResponse>>> =
        PublishProcessor.create()
    private val mRemoteHistoryProcessor: PublishProcessor<Result<List<AnalysisResponse>>> =
        PublishProcessor.create()

    fun subscribeRemoteRequestState(): Flowable<Result<List<AnalysisResponse>>> =
        mRemoteRequestStateProcessor

    fun subscribeHistoryRequestState(): Flowable<Result<List<AnalysisResponse>>> =
        mRemoteHistoryProcessor

    fun refreshDataSource(count:Int) {
        // Each call starts a new query whose subscription is not kept, so overlapping calls can
        // emit in any order.
        fetchRepoByPage(count).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    fun historyDataSource(cat:String,subcat:String) {
        fetchHistoryByPage(cat,subcat).subscribe {
            mRemoteHistoryProcessor.onNext(it)
        }
    }

    private fun fetchRepoByPage(count:Int): Flowable<Result<List<AnalysisResponse>>> {
        // flatMap re-emits each result unchanged, one for one.
        return remoteDataSource.queryRepos(count)
            .flatMap { Flowable.just(it) }
    }

    private fun fetchHistoryByPage(cat:String,subcat:String): Flowable<Result<List<AnalysisResponse>>> {
        return remoteDataSource.queryhistoryRepos(cat,subcat)
            .flatMap { Flowable.just(it) }
    }
}
