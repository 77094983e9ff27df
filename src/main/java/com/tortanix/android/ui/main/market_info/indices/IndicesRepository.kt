/*
 * Turns requests for index and region lists into remote queries and hands each result to
 * subscribers through two hot streams. Each public method calls a private fetch helper, which
 * queries the remote data source. The subscribe callback then pushes each result into a processor.
 * All index requests share one processor, and popup lists use the other. Callers must subscribe
 * before they start a request, because a publish processor does not replay earlier results.
 */
package com.tortanix.android.ui.main.market_info.indices

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.IndicesInfo
import com.tortanix.android.entity.RegionDataObject

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class IndicesRepository(remote: RemoteIndicesDataSource) :
    BaseRepositoryRemote<RemoteIndicesDataSource>(remote) {
    /**
     * The key, world, segment and region-wise requests all feed this processor, so a subscriber
     * sees each index result without knowing which call produced it.
     */
    private val mRemoteRequestStateProcessor: PublishProcessor<Result<List<IndicesInfo>>> =
        PublishProcessor.create<Result<List<IndicesInfo>>>()
    fun subscribeRemoteRequestState(): Flowable<Result<List<IndicesInfo>>> {
        return mRemoteRequestStateProcessor
    }


    /**
     * Carries only the popup list results from popupListdata.
     */
    private val regionRemoteRequestStateProcessor: PublishProcessor<Result<List<RegionDataObject>>> =
        PublishProcessor.create<Result<List<RegionDataObject>>>()
    fun regionSubscribeRemoteRequestState(): Flowable<Result<List<RegionDataObject>>> {
        return regionRemoteRequestStateProcessor
    }

    fun refreshKeyIndicesDataSource(sort: String, count: Int) {
        fetchKeyIndicesData(sort, count)
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }
    /**
     * Segment is fixed at "1" and count becomes the page, so a count of 3 requests page "3" of
     * segment "1".
     */
    fun refreshWorldIndicesDataSource(sort: String, count: Int) {
        fetchWorldIndicesData(AppConstants.strUserId, AppConstants.strSessionId,"1",count.toString())
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }
    fun refreshIndexDataSource(sort: String, count: Int , segmentId : String) {
        fetchIndexData(sort, count,segmentId)
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }

    /**
     * The user and session ids are read from AppConstants when the call is made, and calling_fun
     * is forwarded as is.
     */
    fun popupListdata(calling_fun: String) {
        fetchPopupListData(AppConstants.strUserId, AppConstants.strSessionId, calling_fun)
            .subscribe { result ->
                regionRemoteRequestStateProcessor.onNext(result)
            }
    }



    /**
     * This reverses the world request: regionCode "X" becomes the segment and the page is fixed at
     * "1".
     */
    fun regionWiseData(regionCode: String) {
        fetchWorldIndicesData(AppConstants.strUserId, AppConstants.strSessionId,regionCode,"1")
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }
    private fun fetchKeyIndicesData(sort: String, pageIndex: Int): Flowable<Result<List<IndicesInfo>>> {
        return if (pageIndex == 1) {
            remoteDataSource.queryKeyIndices(AppConstants.strUserId, pageIndex)
                .flatMap { remoteResult ->
                    Flowable.just(remoteResult)
                }
        } else {
            remoteDataSource.queryKeyIndices(AppConstants.strUserId, pageIndex)
                .flatMap { remoteResult ->
                    Flowable.just(remoteResult)
                }

        }
    }
    private fun fetchWorldIndicesData(user_id:String, session_id:String,segment_id: String,current_page:String): Flowable<Result<List<IndicesInfo>>> {
            // The flatMap wraps each result in a one-item Flowable, so results pass through
            // unchanged and in order.
            return remoteDataSource.queryWorldIndices(user_id, session_id,segment_id,current_page)
                .flatMap { remoteResult ->
                    Flowable.just(remoteResult)
                }
    }
    private fun fetchIndexData(sort: String, pageIndex: Int,segment_id: String): Flowable<Result<List<IndicesInfo>>> {
        // The count from refreshIndexDataSource arrives here as the page index and is sent along
        // with segment_id.
        return remoteDataSource.queryindex(AppConstants.strUserId, pageIndex,segment_id)
            .flatMap { remoteResult ->
                Flowable.just(remoteResult)
            }
    }

    private fun fetchPopupListData(user_id:String, session_id:String,calling_fun: String)
            :Flowable<Result<List<RegionDataObject>>>{
        return remoteDataSource.queryPopupList(user_id, session_id,calling_fun)
            .flatMap { remoteResult ->
                Flowable.just(remoteResult)
            }
    }




}
