/*
 * Fetches gainer/loser lists from the remote data source and republishes each Result through a
 * shared processor. Callers should subscribe through subscribeRemoteRequestState before calling
 * refreshDataSource, because a PublishProcessor does not replay earlier results.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.GainerLoserInfo
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class GainerLoserRepository (remote: RemoteGainerLoserDataSource)
    :BaseRepositoryRemote<RemoteGainerLoserDataSource>(remote){

    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<GainerLoserInfo>>> = PublishProcessor.create()

    fun subscribeRemoteRequestState() : Flowable<Result<List<GainerLoserInfo>>>{
        return mRemoteRequestStateProcessor
    }


    /**
     * The data argument is passed on as gainerLoserId.
     */
    fun refreshDataSource(instId: String, instName: String, data: String, segmentId: String) {

        fetchLoserGainer(instId, instName, data, segmentId)
        .subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }


    }
    private fun fetchLoserGainer(instId: String, instName: String, gainerLoserId: String, marketSegId: String)
            : Flowable<Result<List<GainerLoserInfo>>>{
        // The flatMap wraps each item back in Flowable.just, so the stream emits exactly what
        // queryLoserGainer emits.
        val observer = remoteDataSource.queryLoserGainer(instId, instName, gainerLoserId, marketSegId)
        .flatMap { data ->
            Flowable.just(data)

        }
        return observer
    }
}
