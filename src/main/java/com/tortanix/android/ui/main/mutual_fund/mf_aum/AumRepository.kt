/*
 * Runs the AUM list and scheme-detail requests against AumDataSource and republishes each result
 * on one of two processors. Callers first take a stream from subscribeRemoteRequestState or
 * subscribeRemoteRequestDetailState, then trigger refreshDataSource or aum_schemedetails. A
 * PublishProcessor keeps no history, so a result emitted before anyone subscribes is lost. Every
 * request sends the user and session ids held in AppConstants.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import android.util.Log
import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AumResponse
import com.tortanix.android.entity.AumSchemeResponse
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor

/**
 * We need to manage one private [PublishProcessor] to receive all remote request state
 */
class AumRepository(remote: AumDataSource) : BaseRepositoryRemote<AumDataSource>(remote) {

    /**
     * Carries the list results that refreshDataSource pushes.
     */
    private val mRemoteRequestStateProcessor : PublishProcessor<Result<List<AumResponse>>> = PublishProcessor.create()
    /**
     * Carries the scheme-detail results that aum_schemedetails pushes.
     */
    private val mRemoteRequestDetailStateProcessor : PublishProcessor<Result<List<AumSchemeResponse>>> = PublishProcessor.create()


    /**
     * provide subscriber for remote request
     */
    fun subscribeRemoteRequestState() : Flowable<Result<List<AumResponse>>> {

        return mRemoteRequestStateProcessor
    }


    /**
     * provide subscriber for remote request
     */
    fun subscribeRemoteRequestDetailState() : Flowable<Result<List<AumSchemeResponse>>> {

        return mRemoteRequestDetailStateProcessor
    }

    /**
     * refresh the data for the given page and date
     */
    fun refreshDataSource(count:Int,date:String) {


        // count becomes the page number. The two blank strings have no effect, since
        // fetchRepoByPage sends the ids from AppConstants instead.
        fetchRepoByPage("", "", count,date).subscribe(Consumer { state ->
            mRemoteRequestStateProcessor.onNext(state)
        })
        Log.d("scrollING", "WORKING")

    }




    /**
     * load the scheme details of the given id and month
     */
    fun aum_schemedetails(id: String,month: String) {


        // Detail requests always ask for page "1" of the given scheme id and month.
        fetchAumSchemeByPage("", "", "1", id,month).subscribe(Consumer { state ->
            mRemoteRequestDetailStateProcessor.onNext(state)
        })

    }


    private fun fetchRepoByPage(user_id: String, session_id: String, page_no: Int,date:String): Flowable<Result<List<AumResponse>>> {

        // The flatMap wraps each result in a one-item Flowable, so results reach the caller
        // unchanged and in their original order.
        return remoteDataSource.queryRepos(AppConstants.strUserId, AppConstants.strSessionId, page_no,date).flatMap { result ->

            return@flatMap Flowable.just(result)
        }
    }


    private fun fetchAumSchemeByPage(user_id: String, session_id: String, page_no: String,id: String,month: String): Flowable<Result<List<AumSchemeResponse>>> {

        // Passes detail results through unchanged, in the same way as fetchRepoByPage.
        return remoteDataSource.queryReposDetails(AppConstants.strUserId, AppConstants.strSessionId, page_no,id,month).flatMap { result ->

            return@flatMap Flowable.just(result)
        }
    }

}
