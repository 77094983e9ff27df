/*
 * Fetches BSE and Nifty index quotes from the remote service and turns each pipe-delimited text
 * response into a list of BSENiftyInfo wrapped in Result states. Both public queries build the
 * same request string from the user and session ids in AppConstants. They pass it to a private
 * fetch that runs the call on the io scheduler, then parse the reply with responseData. A
 * subscriber sees idle, then loading, then either success or failure.
 */
package com.tortanix.android.ui.main.market_info.bse30

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.BSENiftyInfo
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class RemoteBseDataSource constructor(
        private val serviceManager: ServiceManager
) : IRemoteDataSource {

    fun queryBse(username: String, pageIndex: Int): Flowable<Result<List<BSENiftyInfo>>> {
        // The request has the form "67=<userId>|4=<sessionId>"; user 42 with session ab gives
        // "67=42|4=ab".
        val prefix = "67=" + AppConstants.strUserId
        val suffix = "|4=" + AppConstants.strSessionId
        // A parse or network error becomes Result.failure instead of ending the stream with
        // onError. The later startWith is prepended last, so idle comes before loading.
        return fetchBseByPageInternal(prefix+suffix)
            .map { responseData(it)}
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryNifty(): Flowable<Result<List<BSENiftyInfo>>> {
        val prefix = "67=" + AppConstants.strUserId
        val suffix = "|4=" + AppConstants.strSessionId
        return fetchNiftyByPageInternal(prefix+suffix)
            .map { responseData(it)}
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchBseByPageInternal(
            requestData : String
    ): Flowable<String> {
        // globalHandleError is applied on the ui scheduler, then downstream work moves back to io;
        // subscribeOn starts the request itself on io.
        return serviceManager.bseniftyService
                .fetchBse(requestData)
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)
    }

    private fun fetchNiftyByPageInternal(
            requestData : String
    ): Flowable<String> {
        return serviceManager.bseniftyService
                .fetchNifty(requestData)
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)
    }

    /**
     * Input "h0|h1|SENSEX$61000$0.5" yields one item ("SENSEX", "61000", 0.5f). With two or fewer
     * fields the range is empty and an empty list comes back. A segment with fewer than three "$"
     * parts, or a change that is not a number, throws; onErrorReturn in the caller then turns that
     * into Result.failure.
     */
    private fun responseData(bseNiftyData: String): List<BSENiftyInfo> {
        val BSENiftyInfoList: MutableList<BSENiftyInfo> = mutableListOf()
        var symbol: String = ""
        var value: String = ""
        var change: Float = 0.0f
        val marketDetailInfo = bseNiftyData.split("|")

        // The first two fields are a header; each following field is "symbol$value$change"
        for (BSENiftyIndex in 2..(marketDetailInfo.size - 1)){
            val portionInfo = marketDetailInfo[BSENiftyIndex].split("$")
            symbol = portionInfo[0]
            value = portionInfo[1]
            change = portionInfo[2].toFloat()
            val bseNiftyInfo = BSENiftyInfo(symbol, value, change)
            BSENiftyInfoList.add(bseNiftyInfo)
        }

        return BSENiftyInfoList.toList()
    }
}
