/*
 * Sends add-alert requests to AlertDataSource and republishes every result on one hot stream.
 * Because a PublishProcessor does not replay, callers must subscribe through
 * subscribeRemoteRequestState before calling addAlert or they miss that result.
 */
package com.tortanix.android.ui.main.alerts

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.alertResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class AlertRepository(remote: AlertDataSource) : BaseRepositoryRemote<AlertDataSource>(remote) {

    /**
     * Shared by all addAlert calls, so subscribers receive results from every request in arrival
     * order.
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<alertResponse>>> =
        PublishProcessor.create()

    fun subscribeRemoteRequestState(): Flowable<Result<List<alertResponse>>> {
        return mRemoteRequestStateProcessor
    }

    fun addAlert(identifier: Int,price: Float, direction : String, schemeName : String, segId : Int, instId : Int) {
        // Each call starts its own subscription and forwards each emitted result to the processor.
        fetchRepoByPage(identifier,price,direction,schemeName,segId,instId)
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }

    private fun fetchRepoByPage(identifier: Int,price: Float, direction : String, schemeName : String, segId : Int, instId : Int): Flowable<Result<List<alertResponse>>> {
        return remoteDataSource.queryRepos(identifier,price,direction,schemeName,segId,instId)
            .flatMap {
                // Re-emits each result unchanged, typed as the Result list the processor expects.
                Flowable.just<Result<List<alertResponse>>>(it)
            }
    }
}
