/*
 * Builds a pipe-separated request from the stored user and session ids, fetches a raw String from
 * the analysis service and parses it into AnalysisResponse records. Each query returns a Flowable
 * of Result that emits idle, then loading, then success or failure. A bad record drops only that
 * record, while a malformed envelope fails the whole result; requestData holds whichever request
 * was built last.
 */
package com.tortanix.android.ui.main.analysis

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AnalysisResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class AnalysisDataSource(private val serviceManager: ServiceManager) :
    IRemoteDataSource {

    var requestData: String =""

    fun queryRepos(
        count: Int
    ): Flowable<Result<List<AnalysisResponse>>> {
        // Produces e.g. "67=<user>|4=<session>|5=1", reading both ids from AppConstants at call
        // time, so they must be set before querying.
        requestData = "67="+AppConstants.strUserId+"|4="+AppConstants.strSessionId+"|5=1"

        // startWith prepends, so the later call is emitted first: idle, loading, then data;
        // onErrorReturn turns any fetch or parse exception into a failure item instead of an error
        // signal.
        return fetchAnalysisByPageInternal(requestData).map { Result.success(toEntity(it)) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryhistoryRepos(cat:String,subcat:String
    ): Flowable<Result<List<AnalysisResponse>>> {
        // Same base request with the category and subcategory appended under keys 14 and 15.
        requestData = "67="+AppConstants.strUserId+"|4="+AppConstants.strSessionId+"|5=1|14="+cat+"|15="+subcat

        return fetchAnalysishistoryByPageInternal(requestData).map { Result.success(toEntityHistory(it,cat,subcat)) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchAnalysisByPageInternal(requestData:String): Flowable<String> {
        // Moves to the UI scheduler before globalHandleError so that handler runs there, then back
        // to io for the mapping downstream.
        return serviceManager.analysisService
            .fetchAnalysis(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchAnalysishistoryByPageInternal(requestData:String): Flowable<String> {
        return serviceManager.analysisService
            .fetchAnalysisHistory(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // Payload after the first "|" holds "categories#subcategories"; records are "$"-separated, fields "~"-separated
    private fun toEntity(analysisString: String): List<AnalysisResponse> {
        // A missing "|" or "#" throws here, outside the try, which surfaces as Result.failure.
        val categorySubsplit = analysisString.split("|")
        val analysisList = categorySubsplit.get(1).split("#")
        val category = analysisList.get(0).split("$")
        val subCategory = analysisList.get(1).split("$")

        val analysisResponseList = mutableListOf<AnalysisResponse>()

        for ((index, cat) in subCategory.withIndex()) {

            val analysisString = subCategory.get(index)
            val analysiscat = analysisString.split("~")
            try {
                // Single-field records, such as the empty string after a trailing "$", are
                // skipped; records with two to six fields throw on get and are logged and dropped.
                if (analysiscat.size> 1) {
                    // Fields 4 and 5 are joined with ":", e.g. "a~b~c~d~x~y~z" gives a, b, c, d,
                    // "x:y", "", z.
                    var analysisResp = AnalysisResponse(analysiscat.get(0),
                        analysiscat.get(1),
                        analysiscat.get(2),
                        analysiscat.get(3),
                        analysiscat.get(4)+":"+analysiscat.get(5),
                        "",
                        analysiscat.get(6))

                    analysisResponseList.add(analysisResp)
                }
            }
            catch(e:Exception) {
                e.printStackTrace()
            }

        }
        val groupedCountries = analysisResponseList.map { it.categoryname }.distinct()
        return analysisResponseList.toList()
    }

    // Payload after the first "|" holds "$"-separated records with "~"-separated fields
    private fun toEntityHistory(analysisString: String,category:String,subCategory:String): List<AnalysisResponse> {
        val categorySubsplit = analysisString.split("|")
        val subcat = categorySubsplit.get(1).split("$")


        val analysisResponseList = mutableListOf<AnalysisResponse>()

        for ((index, cat) in subcat.withIndex()) {

            val analysisString = subcat.get(index)
            val analysiscat = analysisString.split("~")
            try {
                if (analysiscat.size>1) {
                    // Unlike toEntity, fields 3 and 2 fill the third and fourth arguments, field 6
                    // is ignored and fields 7 and 8 are used, so each record needs at least nine
                    // fields.
                    var analysisResp = AnalysisResponse(analysiscat.get(0),
                        analysiscat.get(1),
                        analysiscat.get(3),
                        analysiscat.get(2),
                        analysiscat.get(4)+":"+analysiscat.get(5),
                        analysiscat.get(7),
                        analysiscat.get(8))

                    analysisResponseList.add(analysisResp)
                }
            }
            catch(e:Exception) {
                e.printStackTrace()
            }

        }
        return analysisResponseList.toList()
    }
}
