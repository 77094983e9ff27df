/*
 * Sends one gainer/loser query built from the session values in AppConstants and the caller's
 * arguments, then parses the text reply into GainerLoserInfo rows. Any error, including a parse
 * error, becomes Result.failure instead of ending the stream.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.GainerLoserInfo
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class RemoteGainerLoserDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource{


    @Suppress("UNCHECKED_CAST")
    fun queryLoserGainer(InstId: String,InstName: String,gainerLoserId: String,marketSegId: String): Flowable<Result<List<GainerLoserInfo>>> {
        val gainerLoserRequest = "67=" + AppConstants.strUserId + "|" +
                "4=" + AppConstants.strSessionId + "|" +
                "1=" + marketSegId + "|" +
                "29=" + InstId + "|" +
                "43=" + InstName + "|" +
                "45=" + gainerLoserId
        return fetchGainerLoserData(gainerLoserRequest)
                .map {
                    val  data = it.toGainerLoserEntity()
                    Result.success(data)
                }.onErrorReturn {
                    Result.failure(it)
                }
                .startWith(Result.loading())
                .startWith(Result.idle())

    }

    private fun fetchGainerLoserData(gainerLoserRequest: String): Flowable<String> {
        // The request runs on io, globalHandleError's operators run on the UI scheduler, and
        // parsing runs back on io.
        return serviceManager.gainerLoserService.fetchGainerLoserData(gainerLoserRequest)
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)
    }

    private fun String.toGainerLoserEntity(): List<GainerLoserInfo> {
        val gainerLoserEntities: MutableList<GainerLoserInfo> = mutableListOf()

        val repData = this.split("|")
        // Rows start after the first two "|" fields. A reply with no rows, or with the no-records
        // marker, yields one all-empty row, so the list is never empty.
        if ( repData.count() > 2 &&  repData[2] != "19=No Records Found" ) {

            for( i in 2 until repData.count()) {
                val event = repData[i].split("$")
                val symbol = event[0]
                val volume = event[2]
                val value = event[1]
                // "X$1$2" gives symbol X, value 1 and volume 2, passed as GainerLoserInfo("2",
                // "X", "1"). A row with fewer than three parts throws.
                gainerLoserEntities.add(GainerLoserInfo(volume, symbol, value))
            }
        }
        else{
            gainerLoserEntities.add(GainerLoserInfo("", "", ""))
        }
        return gainerLoserEntities.toList()
    }
}
