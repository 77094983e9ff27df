/*
 * Fetches a page of MfnavResponse results from the remote data source and republishes each Result
 * through a PublishProcessor. Callers start a load with refreshDataSource and receive its results
 * separately through subscribeRemoteRequestState.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import android.util.Log
import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.MfnavResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class MutualFundNavReportRepository(remote : MFNavReportDataSource) : BaseRepositoryRemote<MFNavReportDataSource>(remote) {

    /**
     * A PublishProcessor replays nothing, so results emitted before anyone subscribes are lost.
     */
    private val mRemoteRequestStateProcessor =
        PublishProcessor.create<Result<List<MfnavResponse>>>()

    fun subscribeRemoteRequestState(): Flowable<Result<List<MfnavResponse>>> {
        return mRemoteRequestStateProcessor
    }

    fun refreshDataSource(SchmeCategoryCode:String,ftCode:String , count:String , schmeTypeCode:String , schemeName:String
               ) {

        // Each call starts a new subscription that forwards every emitted Result into the
        // processor.
        fetchRepoByPage(SchmeCategoryCode,ftCode,count,schmeTypeCode,schemeName).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }
        Log.d("scrollING","WORKING")
    }



    /**
     * The flatMap wraps each list in Flowable.just, so emissions pass through unchanged.
     */
    private fun fetchRepoByPage(s: String, ftCode: String, count: String,schmeTypeCode:String,schemeName: String): Flowable<Result<List<MfnavResponse>>> {
            return remoteDataSource.queryRepos(s,
                ftCode,
                count,
                schmeTypeCode,
                schemeName)
                .flatMap { repoList ->
                    Flowable.just(repoList)
                }


    }


}
