/*
 * Wraps the indices service calls in Rx streams of Result values for the market info screens. Each
 * public query builds a request, calls a private fetch helper, parses the raw response with
 * toIndicesEntity (popup lists pass through unparsed) and turns any error into Result.failure.
 * Because each startWith prepends, idle is emitted first, then loading. The user and session ids
 * in the requests come from the shared AppConstants values, not from the query parameters.
 */
package com.tortanix.android.ui.main.market_info.indices

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.IndicesInfo
import com.tortanix.android.entity.RegionDataObject
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

/**
 * Handles the remote data of a [IndicesInfo]
 */
class RemoteIndicesDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    /**
     * Both branches send an empty request. Only the first page gets idle and loading prepended;
     * later pages emit just success or failure.
     */
    fun queryKeyIndices(username: String, pageIndex: Int): Flowable<Result<List<IndicesInfo>>> {
        // Built but not sent; the key indices request is empty
        val requestData = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId
        return when (pageIndex) {
            FIRST_PAGE_INDEX -> {
                fetchKeyIndices("")
                    .map { Result.success(it.toIndicesEntity()) as Result<List<IndicesInfo>> }
                    .onErrorReturn { Result.failure(it) }
                    .startWith(
                        Result.loading()
                    ).startWith(
                        Result.idle()
                    )
            }
            else -> {
                fetchKeyIndices("")
                    .map { Result.success(it.toIndicesEntity()) as Result<List<IndicesInfo>> }
                    .onErrorReturn { Result.failure(it) }
            }
        }
    }

    /**
     * The user_id and session_id parameters are not used. The session id goes under key 14 here,
     * where the other requests use 4.
     */
    fun queryWorldIndices(user_id:String, session_id:String, segment_id:String, current_page:String): Flowable<Result<List<IndicesInfo>>>
        = fetchWorldIndices("67=" + AppConstants.strUserId + "|14=" + AppConstants.strSessionId + "|1=" + segment_id + "|39=" + current_page)
            .map { Result.success(it.toIndicesEntity()) as Result<List<IndicesInfo>> }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())

    /**
     * Only segmentId is taken from the arguments; username and pageIndex do not reach the request.
     */
    fun queryindex(username: String, pageIndex: Int, segmentId: String): Flowable<Result<List<IndicesInfo>>>
        = fetchIndex("67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|1=" + segmentId)
            .map { Result.success(it.toIndicesEntity()) as Result<List<IndicesInfo>> }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())

    /**
     * The service already returns RegionDataObject items, so this only wraps them in Result
     * states.
     */
    fun queryPopupList(user_id:String, session_id:String, calling_fun:String): Flowable<Result<List<RegionDataObject>>>
            = fetchPopupList(user_id, session_id, calling_fun)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())

    /**
     * Each fetch helper subscribes on io, runs globalHandleError on the ui scheduler, then moves
     * back to io, so callers' map and parsing run off the main thread.
     */
    private fun fetchKeyIndices(keyIndicesRequest: String): Flowable<String>
            = serviceManager.indicesService.fetchKeyIndicesData(keyIndicesRequest)
        .observeOn(RxSchedulers.ui)
        .compose(globalHandleError())
        .observeOn(RxSchedulers.io)
        .subscribeOn(RxSchedulers.io)

    private fun fetchWorldIndices(worldIndicesRequest:String): Flowable<String>
            = serviceManager.indicesService.fetchWorldIndicesData(worldIndicesRequest)
        .observeOn(RxSchedulers.ui)
        .compose(globalHandleError())
        .observeOn(RxSchedulers.io)
        .subscribeOn(RxSchedulers.io)

    private fun fetchIndex(indexRequest: String): Flowable<String>
            = serviceManager.indicesService.fetchIndexData(indexRequest)
        .observeOn(RxSchedulers.ui)
        .compose(globalHandleError())
        .observeOn(RxSchedulers.io)
        .subscribeOn(RxSchedulers.io)

    private fun fetchPopupList(user_id:String, session_id:String, calling_fun:String): Flowable<List<RegionDataObject>>
            = serviceManager.indicesService.fetchPopupList(user_id, session_id, calling_fun)
        .observeOn(RxSchedulers.ui)
        .compose(globalHandleError())
        .observeOn(RxSchedulers.io)
        .subscribeOn(RxSchedulers.io)

    /**
     * Map Service Obj to app Obj
     */
    private fun String.toIndicesEntity(): List<IndicesInfo> {
        val indices = ArrayList<IndicesInfo>()
        // A parse failure throws inside the callers' map, and onErrorReturn turns it into
        // Result.failure.
        val field = this.split("|")

        // Field 1 must have the form key=value. Its value becomes the id of every parsed entry.
        val id = field[1].split("=")[1]
        
        // Fields 0, 2 and 3 are skipped. A response with fewer than five fields yields an empty
        // list.
        for (i in 4 until field.size) {
            // Each row needs at least seven $-separated columns, or indexing throws. For example,
            // "N$1.5$$2$3$4$5" gives the name N and the values 1.5, 0.0, 2.0, 3.0, 4.0 and 5.0.
            val data = field[i].split("$")

            indices.add(IndicesInfo(
                if(data[0] == "") "" else data[0], 
                                    if(data[1] == "") 0.0 else data[1].toDouble(),
                                    if(data[2] == "") 0.0 else data[2].toDouble(),
                                    if(data[3] == "") 0.0 else data[3].toDouble(),
                                    if(data[4] == "") 0.0 else data[4].toDouble(),
                                    if(data[5] == "") 0.0 else data[5].toDouble(),
                                    if(data[6] == "") 0.0 else data[6].toDouble(),
                                    id))
        }

        return indices.toList()
    }

    companion object {
        /**
         * Page indices start at 1, and this is the only value that gets the idle and loading
         * prelude.
         */
        private const val FIRST_PAGE_INDEX = 1
    }
}
