/*
 * Fetches IPO lists from a remote service and parses the delimited text reply into IpoResponse
 * objects. queryRepos picks a request string and endpoint by key, fetchIpoByPageInternal runs the
 * call on the io scheduler, and listToEntity splits the reply into records. Callers receive a
 * stream of Result states: idle, then loading, then success or failure.
 */
package com.tortanix.android.ui.main.ipo

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.IpoResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import io.reactivex.Flowable

class IpoDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {
    /**
     * queryRepos sets this for keys "0", "1" and "2" before the fetch.
     */
    var requestData = ""
    fun queryRepos(count: Int, name: String): Flowable<Result<List<IpoResponse>>> {
        var url = "http://203.0.113.10/tickermarket/"
        // Keys "0" and "1" call the same endpoint with different request strings. Key "2" uses
        // another endpoint and the other parsing layout in listToEntity.
        if (name == "0") {
            requestData = "511=|39=1|100=1"
            url = "http://203.0.113.10/tickermarket/" + "GetIPOData.aspx"
        } else if (name == "1") {
            requestData = "511=|39=1|100=2"
            url = "http://203.0.113.10/tickermarket/" + "GetIPOData.aspx"
        } else if (name == "2") {
            requestData = "511=|39=1|100=0"
            url = "http://203.0.113.10/tickermarket/" + "GetRecentlyClosedIPO.aspx"
        }
        // The later startWith is prepended first, so subscribers see idle, then loading, then one
        // success or failure. An exception thrown while parsing also becomes Result.failure
        // through onErrorReturn.
        return fetchIpoByPageInternal(requestData, url)
            .map { ipoDetails: String ->
                listToEntity(
                    ipoDetails,
                    name
                )
            }.map { data: List<IpoResponse> ->
                Result.success(
                    data
                )
            }
            .onErrorReturn { throwable: Throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchIpoByPageInternal(requestData: String, url: String): Flowable<String> {
        // globalHandleError runs on the UI scheduler, and everything after it, including the
        // parsing maps in queryRepos, runs on io.
        return serviceManager.ipoService.fetchIpoDetails(requestData, url)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // The fifth '|' field holds '$'-separated records of '~'-separated values.
    private fun listToEntity(ipoDetails: String, reqType: String): List<IpoResponse> {
        // A reply with fewer than five '|' fields throws here, outside the try blocks, so
        // queryRepos emits a failure.
        val data = ipoDetails.split("|")[4]
        val ipoData = data.split("$")
        val listDto: MutableList<IpoResponse> = ArrayList()
        for (i_data in ipoData) {
            val detail = i_data.split("~")
            try {
                // Records with at most one '~' value are skipped, such as the empty piece after a
                // trailing '$'.
                if (detail.size > 1) {
                    // Key "2" reads nine values in one order and fills the last two with empty
                    // strings. Other keys also need nine values and fill four with "0". A record
                    // too short for its indices throws, is printed and dropped, and the loop goes
                    // on.
                    if (reqType == "2") {
                        try {
                            listDto.add(
                                IpoResponse(
                                    detail[0],
                                    detail[4],
                                    detail[7],
                                    detail[5],
                                    detail[2],
                                    detail[6],
                                    detail[3],
                                    detail[8],
                                    "",
                                    ""
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            listDto.add(
                                IpoResponse(
                                    detail[8],
                                    detail[7],
                                    "0",
                                    detail[6],
                                    "0",
                                    detail[3],
                                    "0",
                                    "0",
                                    detail[4],
                                    detail[2]
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return listDto.toList()
    }
}
