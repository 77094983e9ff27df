/*
 * Fetches mutual fund ranking pages from the remote data source and republishes each Result on a
 * shared PublishProcessor. Callers first subscribe through subscribeRemoteRequestState, then start
 * loads with refreshDataSource. A PublishProcessor keeps no history, so results emitted before a
 * subscriber attaches are not replayed to it.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import android.util.Log
import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MfrankingResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class MutualFundRankingRepository(remote: MFRankingDataSource) :
    BaseRepositoryRemote<MFRankingDataSource>(remote) {

    private val mRemoteRequestStateProcessor =
        PublishProcessor.create<Result<List<MfrankingResponse>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<MfrankingResponse>>> =
        mRemoteRequestStateProcessor

    fun refreshDataSource(
    count: Int,
    period: String,
    scheme_type: String,
    scheme_category: String,
    opertion_code: String,
    noOfRecords: String) {
        // The argument order differs from the parameters: count is sent as page_no,
        // scheme_category as scheme_code, and period as period_type.
        fetchRepoByPage(
            "",
            "",
            count,
            scheme_category,
            scheme_type,
            period,
            opertion_code,
            noOfRecords
        )
            .subscribe {
                // Every result the request emits is pushed unchanged to all current subscribers of
                // the processor.
                mRemoteRequestStateProcessor.onNext(it)
            }

        Log.d("scrollING", "WORKING")
    }

    // The user and session ids come from AppConstants; the passed ones are ignored.
    private fun fetchRepoByPage(
        user_id: String,
        session_id: String,
        page_no: Int,
        scheme_code: String,
        scheme_type: String,
        period_type: String,
        operation_code: String,
        no_of_records: String
    ): Flowable<Result<List<MfrankingResponse>>> {
        return remoteDataSource.queryRepos(
            AppConstants.strUserId,
            AppConstants.strSessionId,
            page_no,
            scheme_code,
            scheme_type,
            period_type,
            operation_code,
            no_of_records
        ).flatMap {
            // Re-emits each response unchanged, so the returned stream carries exactly what
            // queryRepos produces.
            Flowable.just(it)
        }
    }
}
