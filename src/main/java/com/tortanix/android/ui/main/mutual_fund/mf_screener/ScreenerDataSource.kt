/*
 * Builds request strings of key=value pairs joined by "|" for the mutual fund screener and
 * portfolio calls, and sends them through ServiceManager. It then parses the "|", "$" and "~"
 * delimited text replies into entity lists. Each query returns a Result stream that emits idle,
 * then loading, then either success with the parsed list or failure. The user and session ids are
 * read from AppConstants when each call is made.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MFScreener
import com.tortanix.android.entity.PortfolioDataResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import io.reactivex.Flowable

public class ScreenerDataSource (private val serviceManager: ServiceManager)
    : IRemoteDataSource {
    /**
     * Holds the last sort code. A label that matches none of the cases below keeps the code from
     * the previous call, which starts as "0".
     */
    var order_By = "0"
    fun queryRepos(
        SchmeCategoryCode: String,
        ftCode: String,
        pageNo: Int,
        schmeTypeCode: String,
        orderBy: String,
        schemeName: String
    ): Flowable<Result<List<MFScreener>>> {


        // Maps the display label to a sort code. For example, "Chg on 1 Month" gives "3", which is
        // sent as "16=3".
        when (orderBy) {
            "Scheme Name" -> order_By = "0"
            "Latest NAV" -> order_By = "1"
            "Chg on 1 Wk" -> order_By = "2"
            "Chg on 1 Month" -> order_By = "3"
            "Chg on 3 Month" -> order_By = "4"
            "Chg on 6 Month" -> order_By = "5"
            "Chg on 1 Year" -> order_By = "6"
        }
        // Keys are fixed and sent in this order, so pageNo 2 becomes "39=2". Any exception thrown
        // while parsing in map, such as a reply that is too short or a page that is not a number,
        // reaches onErrorReturn and becomes Result.failure. Each startWith puts its item before
        // the stream built so far, so idle is emitted before loading.
        return fetchAumByPageInternal(
            "67=" + AppConstants.strUserId + "|" +
                    "4=" + AppConstants.strSessionId + "|" +
                    "39=" + pageNo + "|" +
                    "13=" + schmeTypeCode + "|" +
                    "14=" + ftCode + "|" +
                    "15=" + SchmeCategoryCode + "|" +
                    "16=" + order_By + "|" +
                    "17="+ schemeName
        )
            .map<Result<List<MFScreener>>> { Result.success(it.toEntity()) }
            .onErrorReturn(ReposErrorMapper)
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryPortfolio(
        code: String,
        count: String
    ): Flowable<Result<List<PortfolioDataResponse>>> {
        // Gives the same Result sequence as queryRepos. count is sent under key "39" and code
        // under key "13".
        return fetchPortfolioByPageInternal(
            "67=" + AppConstants.strUserId + "|" +
                    "4=" + AppConstants.strSessionId + "|" +
                    "39=" + count + "|" +
                    "13=" + code
        )
            .map<Result<List<PortfolioDataResponse>>> { Result.success(it.toPortfolioEntity()) }
            .onErrorReturn(PortfolioErrorMapper)
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    private fun fetchAumByPageInternal(
        requestData: String
    ): Flowable<String> {
        // The first observeOn makes globalHandleError's stages receive items on the UI scheduler.
        // The second moves later stages, including the parsing in the query methods, back to IO.
        return serviceManager.mutualFund.fetchMutualFundScreener( requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchPortfolioByPageInternal(
        requestData: String
    ): Flowable<String> {
        return serviceManager.mutualFund.fetchmfportfolioData( requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // Response fields are "|"-separated: field 1 holds "key=page", field 4 the "$"-separated rows of "~"-separated values
    private fun String.toEntity(): List<MFScreener> {
        // For "a|p=2|b|c|r0$r1", page is 2, and rows r0 and r1 each become an MFScreener tagged
        // with page 2. Each row must split into at least 12 values on "~".
        val result = this.split("|")
        val resultSub = result[4]
        val resultDat = resultSub.split("$")
        val page1 = result[1]
        val page2 = page1.split("=")
        val page = page2[1].toInt()

        val rateList = mutableListOf<MFScreener>()
        // Only the first row is checked for the no-records marker.
        if (!resultDat[0].contains("No Records Found")) {

            (0..resultDat.lastIndex).forEach { indx ->
                var list = resultDat[indx].split("~")
                val model = MFScreener(
                    page,
                    list[0].toString(),
                    list[1].toString(),
                    list[2].toString(),
                    list[3].toString(),
                    list[4].toString(),
                    list[5].toString(),
                    list[6].toString(),
                    list[7].toString(),
                    list[8].toString(),
                    list[9].toString(),
                    list[10],
                    list[11].toString()
                )
                rateList.add(model)


            }

        }

        return rateList.toList()
    }


    /**
     * A first row with "No Records Found" means an empty list, and the page stays a String. Every row needs at
     * least 3 values.
     */
    private fun String.toPortfolioEntity(): List<PortfolioDataResponse> {
        val rateList = mutableListOf<PortfolioDataResponse>()

        val result = this.split("|")
        val resultSub = result[4]
        val resultDat = resultSub.split("$")
        val page1 = result[1]
        val page2 = page1.split("=")
        val page = page2[1]

        if (resultDat[0].contains("No Records Found")) return rateList.toList()

        (0..resultDat.lastIndex).forEach { indx ->
            var list = resultDat[indx].split("~")
            // Values after index 2 in a row are ignored, and each entity carries the page text
            // from the reply.
            val model = PortfolioDataResponse(
                list[0].toString(),
                list[1].toString(),
                list[2].toString(),
                page
            )
            rateList.add(model)


        }

        return rateList.toList()
    }
}
