/*
 * Runs the screener search and portfolio requests against the remote data source and republishes
 * each result on a matching PublishProcessor. Callers subscribe through the two subscribe methods
 * and then trigger requests. A PublishProcessor keeps no past values, so a subscriber that
 * attaches after a result is emitted never receives it.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import android.annotation.SuppressLint

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.MFScreener
import com.tortanix.android.entity.PortfolioDataResponse

import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor

/**
 * 基金筛选的仓库
 */
class ScreenerRepository(remote: ScreenerDataSource) :
    BaseRepositoryRemote<ScreenerDataSource>(remote) {

    /**
     * Carries the screener search results and keeps nothing beyond its current subscribers.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<MFScreener>>>()

    private val mPortfolioRequestStateProcessor = PublishProcessor.create<Result<List<PortfolioDataResponse>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<MFScreener>>> {
        return mRemoteRequestStateProcessor
    }

    fun subscribePortfolioRequestState(): Flowable<Result<List<PortfolioDataResponse>>> {
        return mPortfolioRequestStateProcessor
    }

    @SuppressLint("AutoDispose")
    fun refreshDataSource(SchmeCategoryCode: String, ftCode: String, pageNo: Int, schmeTypeCode: String, orderBy: String, schemeName: String) {
        // The returned subscription is not kept, so the request runs to its end independently of
        // any caller lifecycle.
        fetchRepoByPage(SchmeCategoryCode, ftCode, pageNo, schmeTypeCode, orderBy, schemeName)
            .subscribe {
                mRemoteRequestStateProcessor.onNext(it)
            }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    fun portfolioRequest(code: String, count: Int) {
        // The count is passed as text before the call, so 20 becomes "20".
        fetchPortfolio(code, count.toString()).subscribe(Consumer {
            mPortfolioRequestStateProcessor.onNext(it)
        })
    }

    // 基金筛选
    private fun fetchRepoByPage(schmeCategoryCode: String, ftCode: String, pageNo: Int, schmeTypeCode: String, orderBy: String, schemeName: String): Flowable<Result<List<MFScreener>>> {
        // flatMap into Flowable.just re-emits each value unchanged, so the result equals the data
        // source's stream.
        return remoteDataSource.queryRepos(schmeCategoryCode, ftCode, pageNo, schmeTypeCode, orderBy, schemeName)
            .flatMap {
                Flowable.just(it)
            }
    }

    // 组合
    private fun fetchPortfolio(code: String, count: String): Flowable<Result<List<PortfolioDataResponse>>> {
        return remoteDataSource.queryPortfolio(code, count)
            .flatMap {
                Flowable.just(it)
            }
    }

}
