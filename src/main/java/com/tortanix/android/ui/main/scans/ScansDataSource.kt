/*
 * Builds a pipe-delimited scan request from category, instrument and paging inputs, fetches the
 * raw reply from one of three endpoints, and parses it into ScansResponse rows. queryRepos writes
 * the request into the requestData field and passes it to fetchScansByPageInternal. It then maps
 * the reply through toEntity and wraps the outcome in a Result stream.
 */
package com.tortanix.android.ui.main.scans

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.ScansResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class ScansDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {
    /**
     * Keeps the last request string built. If cat is not exactly Technical, Price or Volume,
     * nothing is rebuilt and the previous value is sent again.
     */
    var requestData = ""

    fun queryRepos(
            count: Int,
            name: String,
            pos: Int,
            cat: String,
            catpos: String,
            nInstrumentId: Int,
            sInstrumentName: String
    ): Flowable<Result<List<ScansResponse>>> {

        // Any instrument name containing Contract selects the Contract segment. Every other name,
        // including MCX FUT, selects Continuous.
        val segment: String = if (sInstrumentName.contains("Contract")) {
            "Contract"
        } else {
            "Continuous"
        }
        // The three categories differ only in field 31: Technical 0, Price 1, Volume 2. Within
        // each one, MCX FUT sends fixed values 2 and 1 in fields 28 and 29, while other
        // instruments send 4 and their own nInstrumentId. The comparisons are case-sensitive.
        if (cat.equals("Technical")) {

            if (sInstrumentName.contentEquals("MCX FUT")) {
                requestData = "28=2|29=" + 1.toString() + "|30=" + segment + "|31=0|32=" + catpos + "|64=" + pos + "|45=" + name + "|55=2|67=user@mail.example|39=" + count
            } else {
                // For example, Technical with nInstrumentId 3, a name without Contract, catpos 5,
                // pos 10 and count 20 gives a string beginning
                // 28=4|29=3|30=Continuous|31=0|32=5|64=10 and ending 39=20.
                requestData = "28=4|29=" + nInstrumentId.toString() + "|30=" + segment + "|31=0|32=" + catpos + "|64=" + pos + "|45=" + name + "|55=2|67=user@mail.example|39=" + count
            }
        } else if (cat.equals("Price")) {

            if (sInstrumentName.contentEquals("MCX FUT")) {
                requestData = "28=2|29=" + 1.toString() + "|30=" + segment + "|31=1|32=" + catpos + "|64=" + pos + "|45=" + name + "|55=2|67=user@mail.example|39=" + count

            } else {
                requestData = "28=4|29=" + nInstrumentId.toString() + "|30=" + segment + "|31=1|32=" + catpos + "|64=" + pos + "|45=" + name + "|55=2|67=user@mail.example|39=" + count
            }
        } else if (cat.equals("Volume")) {

            if (sInstrumentName.contentEquals("MCX FUT")) {
                requestData = "28=2|29=" + 1.toString() + "|30=" + segment + "|31=2|32=" + catpos + "|64=" + pos + "|45=" + name + "|55=2|67=user@mail.example|39=" + count

            } else {
                requestData = "28=4|29=" + nInstrumentId.toString() + "|30=" + segment + "|31=2|32=" + catpos + "|64=" + pos + "|45=" + name + "|55=2|67=user@mail.example|39=" + count
            }
        }


        // startWith prepends, so the last one added comes first: subscribers see idle, then
        // loading, then success. Errors from fetching or parsing arrive as a failure item instead
        // of an error signal.
        return fetchScansByPageInternal(requestData, nInstrumentId, sInstrumentName)
                .map { Result.success(toEntity(it)) }
                .onErrorReturn { Result.failure(it) }
                .startWith(Result.loading())
                .startWith(Result.idle())
    }

    /**
     * Expects a pipe-split reply whose fifth field holds rows separated by $, and whose third
     * field has the form key=value; that value becomes each row's request type. A reply with too
     * few fields throws here, and queryRepos turns this into a failure.
     */
    private fun toEntity(scansString: String): List<ScansResponse> {
        var message_body = scansString.split("|")
        var items = message_body[4].split("$")
        var scanResponseList = mutableListOf<ScansResponse>()
        var requestType = message_body[2].split("=")[1]
        for (i in 0..items.size - 1) {
            // Row fields are separated by ~. A row with a single field, such as an empty segment,
            // is skipped.
            val item: List<String> = items[i].split("~")
            try {
                // A row with two to five fields, or with a price or change that is not numeric,
                // throws inside the try. The error is only logged, so that row is dropped and the
                // rest still parse.
                if (item.size > 1) {
                    val description: String = item[3]
                    var percentage = ""
                    var price = ""
                    var change = "0"

                    if (description != null) {
                        // A row with exactly nine fields gets its ninth field appended on a new
                        // line: fields 3 = A and 8 = B give A, newline, B.
                        if (item.size == 9) {
                            percentage = item[3] + "\n" + item[8]
                        } else {
                            percentage = item[3]
                        }
                    }
                    if (item[4] != null) price = item[4]
                    if (item[5] != null) change = item[5]
                    if (change.isEmpty()) {
                        change = "0"
                    }
                    val scansResponse = ScansResponse(
                            percentage,
                            price.toDouble(),
                            change.toDouble(),
                            requestType
                    )
                    scanResponseList.add(scansResponse)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return scanResponseList.toList()
    }

    private fun fetchScansByPageInternal(
            requestData: String,
            nInstrumentId: Int,
            sInstrumentName: String
    ): Flowable<String> {

        // MCX FUT uses the MCX scans endpoint. Otherwise instrument id 1 uses the plain scans
        // endpoint and any other id uses the global one.
        return if (sInstrumentName.contentEquals("MCX FUT")) {
            // globalHandleError runs on the UI scheduler, and later work moves back to io. The
            // request is also subscribed on io.
            serviceManager.scansService
                    .fetchScansDetails(requestData, "http://203.0.113.10/tickermarket/MCXScans.aspx")
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)
        } else {
            if (nInstrumentId == 1) {
                serviceManager.scansService
                        .fetchScansDetails(requestData, "http://203.0.113.10/tickermarket/Scans.aspx")
                        .observeOn(RxSchedulers.ui)
                        .compose(globalHandleError())
                        .observeOn(RxSchedulers.io)
                        .subscribeOn(RxSchedulers.io)
            } else {
                serviceManager.scansService
                        .fetchScansDetails(requestData, "http://203.0.113.10/tickermarket/GlobalScans.aspx")
                        .observeOn(RxSchedulers.ui)
                        .compose(globalHandleError())
                        .observeOn(RxSchedulers.io)
                        .subscribeOn(RxSchedulers.io)
            }
        }
    }
}
