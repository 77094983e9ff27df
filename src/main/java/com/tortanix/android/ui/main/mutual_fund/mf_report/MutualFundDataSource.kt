/*
 * Fetches one page of the mutual fund report for a set of filters and turns it into a stream of
 * results. queryRepos packs its arguments into a pipe-separated key=value request.
 * fetchAumByPageInternal sends it through the service manager with the shared error handling, and
 * toEntity parses the text reply into DSPResponse rows. Subscribers see idle, then loading, then
 * either the list or a failure.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.DSPResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class MutualFundDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {
    fun queryRepos(pageNo: String, schemeCategoryCode: String, ftCode: String, schemeTypeCode:String, orderBy:String,schmeName: String): Flowable<Result<List<DSPResponse>>> {
        // User and session ids are read from AppConstants on each call. startWith prepends, so the
        // later call, idle, is emitted before loading.
        return fetchAumByPageInternal("67=${AppConstants.strUserId}|4=${AppConstants.strSessionId}|39=${pageNo}|13=${schemeTypeCode}|14=${ftCode}|15=${schemeCategoryCode}|16=${orderBy}|17=${schmeName}")
            .map { Result.success(it.toEntity()) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchAumByPageInternal(requestData: String): Flowable<String> {
        // globalHandleError runs on the UI scheduler, and later steps, including parsing in
        // queryRepos, run on IO.
        return serviceManager.mutualFund.fetchMutualFundReport(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Reads field 1 after "=" as the symbol and field 4 as "$"-separated records of "~"-separated
     * fields. Each record needs at least 30 fields; a shorter one throws, and queryRepos turns
     * that into a failure.
     */
    private fun String.toEntity(): List<DSPResponse> {
        val dspReportListData = mutableListOf<DSPResponse>()
        val lines = this.split("|")
        // For a second field "x=ABC" the symbol is "ABC", and every row gets it.
        val symbol = lines[1].split("=")[1]

        val sideData = lines[4].split("$")
        var listText = ""
        // Only the first record is checked for the marker, and a match leaves the list empty.
        if (!sideData[0].contains("No Records Found")) {
            sideData.forEach {
                listText = it
                var dspReportItem =listText.split("~")
                // Indices 1 and 3 through 29 fill the constructor in order.
                dspReportListData += (DSPResponse(symbol,dspReportItem[1],dspReportItem[3],
                    dspReportItem[4],dspReportItem[5],dspReportItem[6],dspReportItem[7]
                    ,dspReportItem[8],dspReportItem[9],dspReportItem[10],dspReportItem[11],
                    dspReportItem[12],dspReportItem[13],dspReportItem[14],dspReportItem[15],
                    dspReportItem[16],dspReportItem[17],dspReportItem[18],
                    dspReportItem[19],dspReportItem[20],dspReportItem[21],dspReportItem[22],
                    dspReportItem[23],dspReportItem[24],dspReportItem[25],dspReportItem[26],
                    dspReportItem[27],dspReportItem[28],dspReportItem[29]))
            }
        }
        return dspReportListData.toList()
    }
}
