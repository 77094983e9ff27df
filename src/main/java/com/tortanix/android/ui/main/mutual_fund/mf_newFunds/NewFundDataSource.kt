/*
 * Builds a pipe-delimited new-fund query, sends it through the mutual-fund service, and parses the
 * delimited text reply into NewFunds records wrapped in Result states. queryRepos assembles the
 * request and fetchAumByPageInternal makes the call and switches threads. toEntity runs inside
 * map, so a parse exception reaches onErrorReturn as a failure rather than crashing. Subscribers
 * see idle, then loading, then one success or failure.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.NewFunds
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import io.reactivex.Flowable

class NewFundDataSource constructor(private val serviceManager: ServiceManager) : IRemoteDataSource {


    fun queryRepos(orderbyValue: String, mutualfundValue: String, searchSchemeName: String, count:String): Flowable<Result<List<NewFunds>>> {



        // Fields are "key=value" pairs joined by '|', starting with the user and session ids held
        // in AppConstants. With count "20" and orderbyValue "A", the request ends
        // "|39=20|13=...|14=...|16=A".
        var requestData = "67=" + AppConstants.strUserId
        requestData += "|4=" + AppConstants.strSessionId
        requestData += "|1=" + "1"
        requestData += "|39=" + count
        requestData += "|13=" + mutualfundValue
        requestData += "|14=" + searchSchemeName
        requestData += "|16=" + orderbyValue



        // Each later startWith is placed in front of the earlier ones, so idle is emitted before
        // loading.
        return fetchAumByPageInternal(requestData)
            .map { Result.success(toEntity(it)) }        // transforming the response into domain models
            .onErrorReturn { Result.failure(it) }         // reporting any error
            .startWith(Result.loading())                  // loading state at first
            .startWith(Result.idle())
    }


    /**
     * Fetches the raw new-fund response from the API.
     */
    private fun fetchAumByPageInternal(requestData: String): Flowable<String> {
        // The subscription runs on io. The shared error transformer receives items on the UI
        // scheduler, and map and onErrorReturn downstream run on io again.
        return serviceManager.mutualFund.fetchNewFunds(requestData)

            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }


    private fun toEntity(newFundsString: String): List<NewFunds> {
        val list = newFundsString.split("|")

        var value1 = list[4].split("|")
        // Segment 4 is read without any check, so the reply must have at least five '|' segments.
        // The value2 taken from segment 1 is attached to every record built below.
        var value2 = list[1].split("=")[1]


        var listmediaType = mutableListOf<NewFunds>()

        val hh = list[4].split("\$")
        // Records start at segment 4, and each needs seven '$' fields. For example,
        // "a|b=X|c|d|F$M$T$C$CD$LD$500" yields one NewFunds with min_amount "500" and value2 "X".
        // A "No Records Found" segment 4 yields an empty list.
        if (!list[4].contains("No Records Found")) for (x in 4..list.size - 1) {
            // Every segment from index 4 to the last is one record. Fields after the seventh are
            // ignored, and a segment with fewer than seven fields throws, which the stream reports
            // as a failure.
            var jsonString = list[x].split("\$")
            var fundName = jsonString[0]
            var mainCat = jsonString[1]
            var scheme_type = jsonString[2]
            var scheme_cat = jsonString[3]
            var close_date = jsonString[4]
            var launch_date = jsonString[5]
            var min_amount = jsonString[6]



            listmediaType.add(
                NewFunds(
                    fundName,
                    mainCat, scheme_type,
                    scheme_cat, close_date,
                    launch_date, min_amount, value2)
            )


        }
        return listmediaType.toList()
    }

}
