/*
 * Fetches bullion report rows and filter options from BullionDataSource and republishes each
 * result on a hot processor, so a view model can subscribe once and then trigger fetches as often
 * as needed. refreshDataSource and getFilterData each start a request and push every emitted
 * Result into the matching processor. PublishProcessor keeps no history, so a subscriber must
 * attach before a fetch is triggered or it misses that result.
 */
package com.tortanix.android.ui.main.reports.bullionReport

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.BullionFilter
import com.tortanix.android.entity.BullionReportData
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class BullionReportRepository(
    remote: BullionDataSource
) : BaseRepositoryRemote<BullionDataSource>(remote) {


    /**
     * 远端网络请求监听, 用于 viewModel 更新 state
     * subscribeRemoteRequestState
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<BullionReportData>>>().toSerialized()
    private val filterRequestStateProcessor = PublishProcessor.create<Result<BullionFilter>>()

    /**
     * Returned typed as Flowable, so callers see only the observing side of the processor.
     */
    fun subscribeRemoteRequestState()
            : Flowable<Result<List<BullionReportData>>> = mRemoteRequestStateProcessor

    fun subscribefilterRequestState()
            : Flowable<Result<BullionFilter>> = filterRequestStateProcessor


    /**
     * 刷新
     * refreshDataSource
     */
    fun refreshDataSource(count: String,underlying: String,source: String,operationCode: String) {
        // The subscription is not stored, and subscribe takes only an onNext consumer, so failures
        // have to arrive as Result values from queryRepos.
        fetchRepoByPage(count,underlying,source,operationCode)
            .subscribe { mRemoteRequestStateProcessor.onNext(it) }
    }

    fun getFilterData() {
        fetchFilterByPage()
            .subscribe { filterRequestStateProcessor.onNext(it) }
    }

    // =============================================================================================
    // region 分页请求


    private fun fetchRepoByPage(count: String,
                                underlying: String,
                                source: String,
                                operationCode: String)
            : Flowable<Result<List<BullionReportData>>> {

        // flatMap into Flowable.just passes each Result through unchanged, one out for one in.
        return remoteDataSource.queryRepos(count,underlying,source,operationCode).flatMap {
            Flowable.just(it)
        }
    }

    private fun fetchFilterByPage()
            : Flowable<Result<BullionFilter>> {

        // Same pass-through as fetchRepoByPage, applied to the filter request.
        return remoteDataSource.filterRepos().flatMap {
            Flowable.just(it)
        }
    }


    // endregion 分页请求
    // =============================================================================================


}
