/*
 * Builds '|'-separated request strings from the stored user, the session and the search input,
 * sends them to the service manager's search endpoints, and parses the text reply into
 * GlobalSerachResponse lists. Each public query returns a Flowable that emits Idle, then Loading,
 * then one Success or one Failure. Both parsers store the reply's row count in
 * AppConstants.totalPages as a side effect. They print parse errors instead of failing and return
 * the records gathered so far.
 */
package com.tortanix.android.ui.main

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.GlobalSerachResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.utils.Utilities

import io.reactivex.Flowable

/**
 * Data source responsible for dealing with the remote data source
 */
class MainViewDataSource constructor(
    private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * Makes the remote request to get the global search data from the server and return  the results
     */
    fun queryRepos(value: String?,pageNo: Int): Flowable<Result<List<GlobalSerachResponse>>> {

        val mSsion_id = AppConstants.strSessionId
        // For user U1, session S, value "abc" and page 2 the request is
        // 67=U1|4=S|1=69|29=1|43=|31=abc|32=|33=|34=|35=|45=0|39=2. A null value is written as the
        // text null.
        var  pageFrEq = "67="+ AppConstants.strUserId + "|4=" + mSsion_id + "|1=69" + "|29=1" + "|43=" + "|31=" + value + "|32=" +  "|33=" + "|34=" + "|35=" + "|45=0" + "|39=" + pageNo

        // Each startWith call puts its item before the ones already there, so subscribers see
        // Idle, then Loading, then Success or Failure. onErrorReturn ends the stream after a
        // Failure and does not pass the error on.
        return fetchReposByPageInternal(pageFrEq)
            .map {
                Result.success(globalSearchData(it))
            }
            .onErrorReturn {
                Result.failure(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun getSymbol(symbol: String): Flowable<Result<List<GlobalSerachResponse>>> {
        // Uses the same key=value format with fixed keys 39, 1 and 2. For symbol "ABC" and user U1
        // the request is 67=U1|31=ABC|39=1|1=1|2=1.
        var  stockSymbol = "67="+ AppConstants.strUserId + "|31=" + symbol + "|39=1" + "|1=1" + "|2=1"
        return fetchSymbolList(stockSymbol)
            .map {
                Result.success(symbolSearchData(it))
            }
            .onErrorReturn {
                Result.failure(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * The request subscribes on io. The operators of globalHandleError run on the ui scheduler.
     * Everything after them, including the parsing map in the public methods, runs on io.
     */
    private fun fetchReposByPageInternal(globalSearchRequest: String): Flowable<String> {
        return serviceManager.globalSearch.getGlobalSearchData(globalSearchRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchSymbolList(globalSearchRequest: String): Flowable<String> {
        return serviceManager.globalSearch.getStocksSearchData(globalSearchRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Manipulate server response String to list
     *  Get the server response String and add parse list of GlobalSearchResponse
     */
    private fun symbolSearchData(strResponse: String):List<GlobalSerachResponse>{
        val globalSearchItems = ArrayList<GlobalSerachResponse>()
        try{
            val MSG_BREAK = Utilities.split(strResponse, "|")
            // The value found for 40 is parsed as the row total. A null or non-numeric value
            // throws NumberFormatException, and the catch then returns the empty list.
            var totRows =  Utilities.FindValue(MSG_BREAK, Integer.toString(40))

            val tot = Integer.parseInt(totRows)
            // This is set before the zero check, so a reply with no rows still resets the shared
            // page count.
            AppConstants.totalPages = tot
            if (AppConstants.totalPages <= 0) {
                return globalSearchItems
            }
            // The fifth '|' piece holds the records, separated by '#'. A reply with fewer than
            // five pieces throws and returns the empty list.
            val full_values = Utilities.split(MSG_BREAK[4], "#")

            for (record in full_values) {
                val objSymInfoVals =  record.split("~")
                // Only records with exactly 18 '~' fields are kept. Any other record is skipped
                // without notice.
                if (objSymInfoVals.size == 18) {
                    val sym = objSymInfoVals[0]
                    val description = objSymInfoVals[3]
                    val ltp = objSymInfoVals[7]
                    val net = objSymInfoVals[8]
                    val volume = objSymInfoVals[12]
                    val exid = objSymInfoVals[2]
                    // exname is the symbol followed by ":0", so "ABC" becomes "ABC:0".
                    val exname = objSymInfoVals[0] + ":" + 0

                    val globalItem = GlobalSerachResponse(sym, description, ltp, net, volume,exid,exname)
                    globalSearchItems.add(globalItem)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

        return globalSearchItems
    }
    private fun globalSearchData(strResponse: String):List<GlobalSerachResponse>{
        val globalSearchItems = ArrayList<GlobalSerachResponse>()
        try{
            val MSG_BREAK = Utilities.split(strResponse, "|")
            var totRows =  Utilities.FindValue(MSG_BREAK, Integer.toString(40))

            val tot = Integer.parseInt(totRows)
            AppConstants.totalPages = tot
            if (AppConstants.totalPages <= 0) {
                return globalSearchItems
            }
            val full_values = Utilities.split(MSG_BREAK[4], "#")

            for (record in full_values) {
                val objSymInfoVals =  record.split("~")
                                    // Reading index 18 needs 19 fields, so shorter records are
                                    // skipped.
                                    if (objSymInfoVals.size < 19) continue
                                    val sym = objSymInfoVals[0]
                    val description = objSymInfoVals[3]
                    val ltp = objSymInfoVals[7]
                    val net = objSymInfoVals[8]
                    val volume = objSymInfoVals[12]
                    // Field 18 is split on '$' into the exchange id and the token. If it has no
                    // second part, reading index 1 throws, and parsing stops with the records
                    // added before this one.
                    val exchangetoken = Utilities.split(objSymInfoVals[18], "$")
                    val exid = exchangetoken[0]
                    val token = exchangetoken[1]

                    val globalItem = GlobalSerachResponse(sym, description, ltp, net, volume,exid ,token)
                    globalSearchItems.add(globalItem)
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

        return globalSearchItems
    }

}
