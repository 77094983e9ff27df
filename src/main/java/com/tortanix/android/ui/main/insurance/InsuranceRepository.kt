/*
 * Runs insurance searches and add-to-PMS requests against the remote data source, and pushes each
 * emitted Result into one of two PublishProcessors that callers subscribe to. Searches, refreshes
 * and searchList all feed the same insurance processor, so a subscriber cannot tell which call
 * produced a result. getSearchResult stores the policy and plan names so that refreshDataSource,
 * called without names, asks for later pages of that search. Each public method subscribes at
 * once, so calling it starts the request, and subscribers get only results emitted after they
 * subscribe.
 */
package com.tortanix.android.ui.main.insurance

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AddToPMSInsurance
import com.tortanix.android.entity.Insurance
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * 保险,添加到主要保险数据仓.
 */
class InsuranceRepository(remote: InsuranceDataSource) :
    BaseRepositoryRemote<InsuranceDataSource>(remote) {
    /**
     * Shared output for every insurance query; nothing is replayed to late subscribers.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<Insurance>?>>()
    private val mRemoteRequestStateProcessorPMS =
        PublishProcessor.create<Result<List<AddToPMSInsurance>?>>()

    /**
     * Exposed as Flowable so callers can read results but cannot emit into the processor.
     */
    fun subscribeRemoteRequestState(): Flowable<Result<List<Insurance>?>> {
        return mRemoteRequestStateProcessor
    }

    fun subscribeRemoteRequestStateAddtoPMS(): Flowable<Result<List<AddToPMSInsurance>?>> {
        return mRemoteRequestStateProcessorPMS
    }

    /** The policy and plan names of the last search; its later pages ask for them too. */
    private var policyName = ""
    private var planName = ""

    /**
     * Stores the names before fetching page 1, so later refreshes reuse them.
     */
    fun getSearchResult(policyName: String, planName: String) {
        this.policyName = policyName
        this.planName = planName
        fetchRepoByPage(1, policyName, planName).subscribe { result ->
            mRemoteRequestStateProcessor.onNext(result)
        }
    }

    fun addToPMS(qty: String, price: String, instId: String, segId: String, strKey: String) {
        addPms(1, qty, price, instId, segId, strKey).subscribe { result ->
            mRemoteRequestStateProcessorPMS.onNext(result)
        }
    }

    /**
     * The default names are read from the fields at call time; count is sent as the page index.
     */
    fun refreshDataSource(policyName: String = this.policyName, planName: String = this.planName, count: Int) {
        // Net Request
        fetchRepoByPage(count, policyName, planName).subscribe { result ->
            mRemoteRequestStateProcessor.onNext(result)
        }
    }

    /**
     * Does not update the stored names, so a later refresh still uses those from getSearchResult.
     */
    fun searchList(sort: String, policyName: String = "", planName: String = "") {
        fetchRepoByPage(1, policyName, planName).subscribe { result ->
            mRemoteRequestStateProcessor.onNext(result)
        }
    }

    private fun fetchRepoByPage(
        pageIndex: Int,
        policyName: String,
        planName: String
    ): Flowable<Result<List<Insurance>?>> {

        // The user id is read from AppConstants on each call.
        return remoteDataSource.queryRepos(
            AppConstants.strUserId,
            pageIndex,
            policyName,
            planName
        )
            .flatMap { result -> Flowable.just(result) }
    }

    private fun addPms(
        pageIndex: Int,
        qty: String,
        price: String,
        instId: String,
        segId: String,
        strKey: String
    ): Flowable<Result<List<AddToPMSInsurance>?>> {

        // addToPMS always passes 1 as the page index.
        return remoteDataSource.queryAddPMS(pageIndex, qty, price, instId, segId, strKey)
            .flatMap { result -> Flowable.just(result) }
    }
}
