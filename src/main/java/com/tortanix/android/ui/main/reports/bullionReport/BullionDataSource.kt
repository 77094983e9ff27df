/*
 * Builds '|'-separated "key=value" request strings from the stored user and session ids plus
 * caller arguments, sends them through serviceManager.bullionReport, and turns each raw response
 * string into report rows or filter lists. Each public method returns a Flowable of Result that
 * first emits idle, then loading, then one success or failure. Parsing runs inside map, so an
 * exception from a malformed response reaches onErrorReturn and becomes a failure item instead of
 * an error signal.
 */
package com.tortanix.android.ui.main.reports.bullionReport

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.BullionFilter
import com.tortanix.android.entity.BullionReportData
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class BullionDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * For count "10" the request reads
     * "67=<userId>|4=<sessionId>|39=10|1=<underlying>|2=<source>|3=<operationCode>", with the
     * arguments inserted without escaping, so a '|' or '=' inside one would change the field
     * layout.
     */
    fun queryRepos(
        count: String,
        underlying: String,
        source: String,
        operationCode: String
    ): Flowable<Result<List<BullionReportData>>> {
        // The second startWith prepends ahead of the first, which makes idle the first item and
        // loading the second.
        return fetchScansByPageInternal(
            "67=" + AppConstants.strUserId + "|" +
                    "4=" + AppConstants.strSessionId + "|" +
                    "39=" + count + "|" +
                    "1=" + underlying + "|" +
                    "2=" + source + "|" +
                    "3=" + operationCode
        )
            .map { reportString ->
                Result.success(toEntity(reportString))
            }
            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * Uses the same header fields as queryRepos but with a fixed "39=1" and no filter arguments.
     */
    fun filterRepos(): Flowable<Result<BullionFilter>> {
        return fetchFilterPageInternal(
            "67=" + AppConstants.strUserId + "|" +
                    "4=" + AppConstants.strSessionId + "|" +
                    "39=1"
        )
            .map { filterString ->
                Result.success(toFilterEntity(filterString))
            }
            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * The first observeOn runs the operators added by globalHandleError on the UI scheduler, and
     * the second moves downstream work, including parsing, back to io.
     */
    private fun fetchScansByPageInternal(requestData: String): Flowable<String> {
        return serviceManager.bullionReport
            .fetchBullionReportData(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchFilterPageInternal(requestData: String): Flowable<String> {
        return serviceManager.bullionReport
            .fetchBullionFilterData(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // The response is '|'-separated; field 4 holds '$'-separated records whose values are '~'-separated.
    private fun toEntity(bullionString: String): List<BullionReportData> {
        // A response with five or fewer '|' fields skips the loop and yields an empty list.
        val data = bullionString.split("|")
        val reportList = mutableListOf<BullionReportData>()
        var blockNumber: String
        var serialNumber: String
        var product: String
        var symbol: String
        var operationCode: String
        var orderType: String
        var grossQuantity: String
        var netQuantity: String
        var balanceQuantity: String
        var blockPrice: String
        var weightedAvgPrice: String
        var netAveragePrice: String
        var blockStatus: String
        var blockType: String
        var orderId: String
        var date: String
        var activate: String
        if (data.size > 4) {
            // Takes the text after the first '=' of field 1 and shares it as blockNumber across
            // every row; a field without '=' throws here.
            blockNumber = data[1].split("=")[1]
            // For example, "x|b=7|y|z|1~...$2~..." gives two records, both with blockNumber "7".
            val dt = data[4].split("$")

            // Each record is checked against the same field 4 text, so the placeholder branch is
            // taken only when field 4 is exactly that text, which splits into a single record.
            for (i in dt.indices) {
                val dataItem = dt[i].split("~")
                // A field 4 of "19=No Records Found" gives one placeholder row carrying that text.
                if (data[4] == "19=No Records Found") {
                    serialNumber = ""
                    product = "19=No Records Found"
                    symbol = ""
                    operationCode = ""
                    orderType = ""
                    grossQuantity = ""
                    netQuantity = ""
                    balanceQuantity = ""
                    blockPrice = ""
                    weightedAvgPrice = ""
                    netAveragePrice = ""
                    blockStatus = ""
                    blockType = ""
                    orderId = ""
                    date = ""
                    activate = ""
                } else {
                    // Needs at least 16 '~'-separated values; a shorter record throws and the
                    // whole response becomes a failure.
                    serialNumber = dataItem[0]
                    product = dataItem[1]
                    symbol = dataItem[2]
                    operationCode = dataItem[3]
                    orderType = dataItem[4]
                    grossQuantity = dataItem[5]
                    netQuantity = dataItem[6]
                    balanceQuantity = dataItem[7]
                    blockPrice = dataItem[8]
                    weightedAvgPrice = dataItem[9]
                    netAveragePrice = dataItem[10]
                    blockStatus = dataItem[11]
                    blockType = dataItem[12]
                    orderId = dataItem[13]
                    date = dataItem[14]
                    activate = dataItem[15]
                }

                val report = BullionReportData(
                    blockNumber,
                    serialNumber,
                    product,
                    symbol,
                    operationCode,
                    orderType,
                    grossQuantity,
                    netQuantity,
                    balanceQuantity,
                    blockPrice,
                    weightedAvgPrice,
                    netAveragePrice,
                    blockStatus,
                    blockType,
                    orderId,
                    date,
                    activate
                )
                reportList.add(report)
            }
        }
        // Returns a read-only copy, so callers cannot add to the list built here.
        return reportList.toList()
    }

    /**
     * Field 4 holds two '#'-separated parts: underlyings first, operation codes second, each
     * '~'-separated.
     */
    private fun toFilterEntity(bullionString: String): BullionFilter {
        val underlyingArray = arrayListOf<String>()
        val operationCodeArray = arrayListOf<String>()
        val data = bullionString.split("|")
        if (data.size > 4) {
            val dt = data[4].split("#")
            // A field 4 without '#' has no second part, so the dt[1] access on the next line
            // throws.
            val ul: List<String> = dt[0].split("~")
            val opc: List<String> = dt[1].split("~")

            // Copies every value, including empty ones, so an empty part still adds one "" entry.
            val ulLength = ul.size - 1
            for (i in 0..ulLength) {
                underlyingArray.add(ul[i])
            }

            val opcLength = opc.size - 1
            for (i in 0..opcLength) {
                operationCodeArray.add(opc[i])
            }
        }
        return BullionFilter(underlyingArray, operationCodeArray)
    }
}
