/*
 * Relays mutual fund query results through one processor: refreshDataSource starts a query and
 * pushes each Result into it, and observers read them from subscribeRemoteRequestState.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import android.util.Log

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DSPResponse

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class MutualFundRepository(remote: MutualFundDataSource) :
    BaseRepositoryRemote<MutualFundDataSource>(remote) {
    /**
     * A PublishProcessor replays nothing, so observers must subscribe before refreshDataSource to
     * see the idle and loading states.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<List<DSPResponse>>>()

    /**
     * @return [Flowable] The state of network request.
     */
    fun subscribeRemoteRequestState(): Flowable<Result<List<DSPResponse>>> =
        mRemoteRequestStateProcessor

    fun refreshDataSource(pageNo: String, schemeCategoryCode: String, ftCode: String, schemeTypeCode:String, orderBy:String,schmeName:String) {

        // Errors arrive as Result values and the processor only gets onNext here, so it stays open
        // for later refreshes.
        fetchRepoByPage(pageNo,schemeCategoryCode,ftCode,schemeTypeCode,orderBy,schmeName)
            .subscribe { mRemoteRequestStateProcessor.onNext(it) }
        Log.d("scrollING","WORKING")

    }

    private fun fetchRepoByPage(pageNo: String, schemeCategoryCode: String, ftCode: String, schemeTypeCode:String, orderBy:String,schmeName:String): Flowable<Result<List<DSPResponse>>> {
        // The flatMap into Flowable.just passes each Result through unchanged.
        return remoteDataSource.queryRepos(pageNo, schemeCategoryCode,ftCode,schemeTypeCode,orderBy,schmeName).flatMap {
            Flowable.just(it)
        }
    }


}
