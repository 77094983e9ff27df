/*
 * Fetches mutual fund AUM rankings and per-scheme AUM details as pipe-delimited text and parses
 * them into AumResponse or AumSchemeResponse lists. Each query builds a tagged request string and
 * calls a private fetch method on the io scheduler. It maps the returned text through a parser and
 * wraps the outcome in Result values. Subscribers receive idle, then loading, then one success or
 * failure.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AumResponse
import com.tortanix.android.entity.AumSchemeResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class AumDataSource constructor(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * Any exception from the call or from parsing, such as a missing field or a non-numeric value,
     * reaches onErrorReturn and becomes Result.failure instead of ending the stream with an error.
     * Because startWith prepends, the later startWith(idle) is emitted before loading.
     */
    fun queryRepos(
        user_id: String, session_id: String, page_no: Int, date: String
    ): Flowable<Result<List<AumResponse>>> {
        // The request is a "|"-separated list of "tag=value" pairs, and this local page_no shadows
        // the Int parameter.
        val page_no = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId +
                "|1=2|39=" + page_no + "|14=" + date

        //Call fetchAumByPageInternal() with the request data
        //and then map the raw result to a List<AumResponse>
        return fetchAumByPageInternal(page_no)
            .map { aumListResult ->
                //Return a list of type AumResponse
                val queryApi = toEntity(aumListResult)
                //Wrap the list into a Result.success(...) object
                Result.success(queryApi)
            }
            .onErrorReturn { error ->
                Result.failure(error)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * Follows the same Result flow as queryRepos, but the request adds the scheme id under tag 13
     * and the month under tag 14, and the reply is parsed by toEntityDetails.
     */
    fun queryReposDetails(
        user_id: String, session_id: String, page_no: String, id: String, month: String
    ): Flowable<Result<List<AumSchemeResponse>>> {

        val page_no = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId +
                "|39=" + page_no + "|13=" + id + "|14=" + month

        return fetchAumSchemeDetails(page_no)
            .map { aumListResult ->
                //Return a list of type AumSchemeResponse
                val queryApi = toEntityDetails(aumListResult)
                //Wrap the list into a Result.success(...) object
                Result.success(queryApi)
            }
            .onErrorReturn { error ->
                Result.failure(error)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())

    }

    //Returns a Flowable of type String using the ServiceManager instance reference
    //Flowable<String> is returned
    private fun fetchAumByPageInternal(requestData: String): Flowable<String> {
        // globalHandleError is applied on the ui scheduler, and downstream work such as parsing
        // continues on io; subscribeOn starts the request on io.
        return serviceManager.mutualFund.fetchAumRanking(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    //Returns a Flowable of type String using the ServiceManager instance reference
    //Flowable<String> is returned
    private fun fetchAumSchemeDetails(requestData: String): Flowable<String> {
        return serviceManager.aumService.fetchAumSchemeDetails(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    //Splits the aumString on the | delimiter
    //Converts aumString into an AumResponse list
    //List<AumResponse> is returned
    private fun toEntity(aumString: String): List<AumResponse> {
        var rankDate = ""
        var aum_split = aumString.split("|")
        var aum_details = ArrayList<AumResponse>()
        // Field 4 holds either the "No Records Found" text or the totals; in the first case an
        // empty list is returned.
        if (aum_split.get(4).contains("No Records Found")) {
            //No Data Found!
        } else {
            // Example: with fields[1] "d=X", fields[4] "500~12" and fields[5]
            // "Eq~C1~S1~3~40.5$Dt~C2~S2~1~10", two rows result. Each has rankDate "X", total_aum
            // 500.0 and total_rank_companies 12.0, and the first has rank 3.0 and aum_value 40.5.
            var aum_data = aum_split.get(5).split("$")
            rankDate = aum_split.get(1).split("=")[1]
            var rank_details = aum_split.get(4).split("~")
            var total_aum = rank_details.get(0).toDouble()
            var total_rank_companies = rank_details.get(1).toDouble()

            (0..aum_data.size - 1).forEach {

                var data = aum_data.get(it).split("~")
                var category = data.get(0)
                var company = data.get(1)
                var scheme = data.get(2)
                var rank = data.get(3).toDouble()
                var aum_value = data.get(4).toDouble()

                var response = AumResponse(
                    category, rankDate, company, scheme, rank, aum_value, total_aum, total_rank_companies
                )
                aum_details.add(response)
            }
        }

        return aum_details.toList()
    }

    private fun toEntityDetails(aumString: String): List<AumSchemeResponse> {
        // There is no "No Records Found" check here, so a reply lacking fields 4 or 5 throws and
        // becomes Result.failure upstream.
        var aum_split = aumString.split("|")
        var aum_data = aum_split.get(5).split("$")
        var aum_details = ArrayList<AumSchemeResponse>()
        var rank_details = aum_split.get(4).split("~")
        var total_aum = rank_details.get(0).toDouble()
        var total_rank_companies = rank_details.get(1).toDouble()

        (0..aum_data.size - 1).forEach {

            // Each "$" entry is read as name~rank~aum.
            var data = aum_data.get(it).split("~")
            var schemeName = data.get(0)
            var schemeRank = data.get(1).toDouble()
            var aum_value = data.get(2).toDouble()

            var response = AumSchemeResponse(
                schemeName, schemeRank, aum_value, total_aum, total_rank_companies
            )
            aum_details.add(response)
        }
        return aum_details.toList()
    }

}
