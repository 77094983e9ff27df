/*
 * Repository for the DSP fund list that queries the remote data source by page and filters, then
 * broadcasts each Result through one shared processor; callers subscribe to that stream first,
 * then trigger loads with refreshDataSource.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DSPResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class DSPRepository
    (remote: DSPDataSource)
    : BaseRepositoryRemote<DSPDataSource>(remote) {

    // PublishProcessor replays nothing, so a subscriber sees only Results emitted after it
    // subscribes.
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<DSPResponse>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<DSPResponse>>> {
        return mRemoteRequestStateProcessor
    }

    /**
     * 供外部调用的用来刷新本地数据源的唯一 API, 其他的方法为私有的实现
     */
    fun refreshDataSource(pageNo: String,
                          schemeCategoryCode: String,
                          ftCode: String,
                          schemeTypeCode: String,
                          orderBy: String,
                          schmeSubCategoryCode: String) {
        // Each call starts its own subscription, so Results from overlapping calls all arrive on
        // the one shared stream.
        fetchRepoByPage(pageNo, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schmeSubCategoryCode)
                .subscribe {
                    mRemoteRequestStateProcessor.onNext(it)
                }
    }

    /**
     * 拉取后端数据
     */
    private fun fetchRepoByPage(
            pageNo: String,
            schemeCategoryCode: String,
            ftCode: String,
            schemeTypeCode: String,
            orderBy: String,
            schmeSubCategoryCode: String
    ): Flowable<Result<List<DSPResponse>>> {
        // flatMap to Flowable.just re-emits each Result unchanged.
        return remoteDataSource
                .queryRepos(pageNo, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schmeSubCategoryCode)
                .flatMap { result ->
                    Flowable.just(result)
                }
    }

}
