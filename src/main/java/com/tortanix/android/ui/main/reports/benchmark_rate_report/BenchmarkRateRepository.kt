/*
 * Fetches pages of BenchmarkRateReport rows from ReportsDataSource and pushes every Result each
 * request emits into one shared processor, which subscribers read through
 * subscribeRemoteRequestState. sortList saves the index name and instrument id and then loads page
 * 1. refreshDataSource reuses the saved pair for any page. Both fields start as "MIFOR" and "2",
 * so a refresh before any sortList call requests with those values.
 */
package com.tortanix.android.ui.main.reports.benchmark_rate_report

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.BenchmarkRateReport
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class BenchmarkRateRepository (
    remote: ReportsDataSource
) : BaseRepositoryRemote<ReportsDataSource>(remote) {

    /**
     * 内部数据共享通道
     */
    private val mRemoteRequestStateProcessor =
        PublishProcessor.create<Result<List<BenchmarkRateReport>>>().toSerialized()

    /** The index and instrument that sortList last loaded; later pages are theirs. */
    private var indexName = "MIFOR"
    private var instrumentId = "2"

    /**
     * 订阅数据源
     *
     * 请注意，此处拿到的Result包含了请求状态和内容的包装类
     * 包括：
     * 1.成功，失败
     * 2.加载中(Loading)
     * 3.空状态
     */
    fun subscribeRemoteRequestState(): Flowable<Result<List<BenchmarkRateReport>>> {
        // A PublishProcessor replays nothing, so a subscriber only gets results emitted after it
        // subscribes. Subscribe before the first refresh or sort, or those results are lost.
        return mRemoteRequestStateProcessor
    }

    /**
     * refresh & paging
     */
    fun refreshDataSource(pageNo : String) {
        // The Disposable from subscribe is not kept, so each call runs its own request to
        // completion. Errors arrive as Result.Failure items rather than through onError, so no
        // error handler is needed here.
        fetchRepoByPage(
            pageNo, indexName = indexName, instrumentId = instrumentId)
            .subscribe { result: Result<List<BenchmarkRateReport>> -> mRemoteRequestStateProcessor.onNext(result) }
    }

    fun sortList (sort: String, indexName: String = "MIFOR", instrumentId: String = "2") {
        // The pair is stored before fetching so that later refreshDataSource pages keep the same
        // index and instrument.
        this.indexName = indexName
        this.instrumentId = instrumentId
        fetchRepoByPage(
            "1", indexName =indexName, instrumentId =instrumentId)
            .subscribe { result: Result<List<BenchmarkRateReport>> -> mRemoteRequestStateProcessor.onNext(result) }

    }

    /**
     * 根据页码拉取数据
     * @param pageIndex 页码
     * @param remoteRequestPerPage 每页数量
     * @return Result包裹的数据集
     */
    private fun fetchRepoByPage(pageIndex: String, remoteRequestPerPage: Int = 30, indexName: String, instrumentId: String): Flowable<Result<List<BenchmarkRateReport>>> {
        // Page "1" counts as a refresh and any other page as load-more. Both branches pass the
        // page to queryRepos, and flatMap re-emits each item unchanged.
        return if (pageIndex == "1") {
            //刷新
            remoteDataSource.queryRepos(AppConstants.strUserId, "1", remoteRequestPerPage, indexName, instrumentId)
                .flatMap { Flowable.just(it) }
        } else {
            //加载更多
            remoteDataSource.queryRepos(AppConstants.strUserId, pageIndex, remoteRequestPerPage, indexName, instrumentId)
                .flatMap { Flowable.just(it) }
        }
    }
}
