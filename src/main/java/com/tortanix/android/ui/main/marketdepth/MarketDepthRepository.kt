/*
 * Relays depth request states to subscribers. refreshDataSource starts a request and pushes each
 * Result it yields into a processor that subscribeRemoteRequestState exposes.
 */
package com.tortanix.android.ui.main.marketdepth

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class MarketDepthRepository(remoteDataSource : DepthRemoteDataSource) : BaseRepositoryRemote<DepthRemoteDataSource>(remoteDataSource) {

    /**
     * A PublishProcessor keeps no history, so subscribers must attach before refreshing to see
     * idle and loading.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<String>>()

    fun subscribeRemoteRequestState() : Flowable<Result<String>>{
        return mRemoteRequestStateProcessor
    }

    fun refreshDataSource(segmentId: Int, instrumentId: Int, keyOfData : String) {
        // Each call starts its own request, and results from overlapping calls interleave in the
        // same processor.
        sendAdditionalInfo(segmentId, instrumentId, keyOfData).subscribe{
            mRemoteRequestStateProcessor.onNext(it)
        }
    }

    fun sendAdditionalInfo(segmentId: Int, instrumentId: Int, keyOfData : String): Flowable<Result<String>> {
        return remoteDataSource.getDepthData(segmentId, instrumentId, keyOfData)
            .flatMap{
                // Re-emits each result unchanged.
                Flowable.just(it)
            }
    }

}
