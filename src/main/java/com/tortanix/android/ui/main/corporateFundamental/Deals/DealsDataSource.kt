/*
 * Fetches one page of deal records for a chosen deal kind and parses the delimited text reply into
 * DealsResponse objects. queryRss is the entry point. fetchRssNewsCategory picks the endpoint and
 * request string from fragmentTag and sends them through the service manager, and toEntity splits
 * the reply into rows. The returned stream reports idle, then loading, then either a success list
 * or a failure.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DealsResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class DealsDataSource constructor(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    /**
     * For one reply the emissions are idle, loading, success(list), because startWith prepends and
     * the later call comes first. Any upstream error, including an exception thrown while parsing
     * in toEntity, becomes a single failure item instead of ending the stream.
     */
    fun queryRss(
        fragmentTag: String, ftCode: String,pageNo: Int
    ): Flowable<Result<List<DealsResponse>>> {

        return fetchRssNewsCategory(fragmentTag, ftCode, pageNo)
            .map {
                Result.success(toEntity(it, fragmentTag))
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchRssNewsCategory(
        fragmentTag: String,
        fTCode: String,
        pageNo: Int
    ): Flowable<String> {
        val ftCodeS: String = fTCode
        // Tags "1" to "3" send the code under key 511, and tags "4" to "7" overwrite it below to
        // use key 31. For example, tag "4" with code "ABC" and page 2 gives "31=ABC|39=2".
        var input = "511=$ftCodeS|39=$pageNo"
        var URL = ""
        when (fragmentTag) {
            "1" -> { URL = "http://203.0.113.10/tickermarket/BulkDeal.aspx"

            }

            "2" -> { URL = "http://203.0.113.10/tickermarket/BlockDeal.aspx"}


            "3" -> { URL = "http://203.0.113.10/tickermarket/InsiderDeal.aspx"}

            "4" -> { URL = "http://203.0.113.10/tickermarket/InvestorBulkDeal.aspx"
                input = "31=$ftCodeS|39=$pageNo" }

            "5" -> {URL = "http://203.0.113.10/tickermarket/InvestorsBlockDeal.aspx"
                input = "31=$ftCodeS|39=$pageNo"}

            "6" -> {URL = "http://203.0.113.10/tickermarket/InvestorsInsiderDeal.aspx"
                input = "31=$ftCodeS|39=$pageNo"}
            "7" -> {URL = "http://203.0.113.10/tickermarket/InvestorsShareholding.aspx"
                input = "31=$ftCodeS|39=$pageNo"}
        }


        return serviceManager.corporateFundamentalServices.fetchBoardMeetingData(
            input,
            URL
        )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)


    }

    // Records sit in the fifth "|" field, separated by "$#$" (or "$"), with "~"-separated columns
    private fun toEntity(corporateActionData: String, fragmentTag: String): List<DealsResponse> {
        val split = corporateActionData.split("|")
        var dealsList: MutableList<DealsResponse> = mutableListOf()
        // These are declared outside the loops, so a field that a record does not reassign keeps
        // the previous record's value.
        var symbol: String? = ""
        var clientName: String? = ""
        var buySell: String? = ""
        var quantity: String? = ""
        var tradePrice: String? = ""
        var remarks: String? = ""
        var date: String? = ""

        if(split[4].contains("\$#\$")) {
            val split2 = split[4].split("\$#\$")
            // If the first record equals "19=No Records Found", the result is an empty list.
            if (split2[0] != "19=No Records Found") {
                for (i in split2.indices) {

                    // Columns used are 0 symbol, 2 client, 3 buy/sell, 4 quantity, 5 price, 7
                    // remarks and 10 date. A record with fewer than 11 columns throws.
                    var split3 = split2[i].split("~")
                    symbol = if (split3[0] == "") "" else split3[0]
                    clientName = if (split3[2] == "") "" else split3[2]
                    buySell = if (split3[3] == "") "" else split3[3]
                    quantity = if (split3[4] == "") "" else split3[4]
                    tradePrice = if (split3[5] == "") "" else split3[5]
                    remarks = if (split3[7] == "") "" else split3[7]
                    date = if (split3[10] == "") "" else split3[10]
                    // The two formats fill the constructor differently. Here remarks, date and "1"
                    // take the sixth to eighth places, while the "$" branch passes "", remarks and
                    // date there.
                    dealsList.add(
                        DealsResponse(
                            symbol,
                            clientName,
                            buySell,
                            quantity,
                            tradePrice,
                            remarks,
                            date,
                            "1",
                            fragmentTag
                        )
                    )

                }
            }
        }
        else
        {

            // Records separated by a single "$" keep remarks at column 6.
            val split2 = split[4].split("\$")
            if (split2[0] != "19=No Records Found") {
                for (i in split2.indices) {

                    var split3 = split2[i].split("~")
                    symbol = if (split3[0] == "") "" else split3[0]
                    clientName = if (split3[2] == "") "" else split3[2]
                    buySell = if (split3[3] == "") "" else split3[3]
                    quantity = if (split3[4] == "") "" else split3[4]
                    tradePrice = if (split3[5] == "") "" else split3[5]
                    remarks = if (split3[6] == "") "" else split3[6]
                    // Only records with exactly nine columns supply a date. Any other record
                    // reuses the previous record's date, or the initial value for the first
                    // record.
                    if(split3.size == 9) {
                        date = if (split3[8] == "") "" else split3[8]
                    }
                    dealsList.add(
                        DealsResponse(
                            symbol,
                            clientName,
                            buySell,
                            quantity,
                            tradePrice,
                            "",
                            remarks,
                            date!!,
                            fragmentTag
                        )
                    )

                }

            }
        }
        return dealsList.toList()
    }
}
