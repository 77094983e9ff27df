/*
 * Fetches one of four financial reports for a code and turns the delimited text reply into a
 * FinancialResponse wrapped in Result states. queryRss picks the request by fragment tag through
 * fetchRssNewsCategory, then maps the raw string through toEntity. Subscribers see idle, then
 * loading, then either success with the parsed response or failure carrying the error.
 */
package com.tortanix.android.ui.main.corporateFundamental.financial

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.ChartDateList
import com.tortanix.android.entity.ChartValueList
import com.tortanix.android.entity.DateList
import com.tortanix.android.entity.FinancialResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class FinancialDataSource (private val serviceManager: ServiceManager) :
    IRemoteDataSource {
    fun queryRss(
        fragmentTag: String,
        ftCode: String,
        duration: Int,
        type : Int
    ): Flowable<Result<FinancialResponse>> {
        // startWith prepends, so the later call comes first: idle, loading, then success or the
        // failure from onErrorReturn, which also catches exceptions thrown while toEntity parses.
        return fetchRssNewsCategory(fragmentTag,ftCode,duration,type)
            .map {
                Result.success(toEntity(it,fragmentTag))
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())


    }


    /**
     * Tags 1 to 4 each pick a different endpoint, and only tag 1 adds duration to the parameter.
     * With code ABC, duration 4 and type 1, tag 1 sends 511=ABC|4|1 and tags 2 to 4 send
     * 511=ABC|1. Any other tag sends empty strings. Each branch runs globalHandleError on
     * RxSchedulers.ui, then moves downstream work, including toEntity, to RxSchedulers.io.
     */
    private fun fetchRssNewsCategory(tag: String, fTCode: String, duration: Int, type: Int
    ): Flowable<String> =
        when(tag){
            "1"-> serviceManager.corporateFundamentalServices.fetchBoardMeetingData(
                "511=" + fTCode + "" + "|" + duration + "" + "|" +type, ("http://203.0.113.10/tickermarket/WorkingResultsData.aspx"))
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)
            "2"->serviceManager.corporateFundamentalServices.fetchBoardMeetingData(
                "511=" + fTCode + "" + "|" +type, ("http://203.0.113.10/tickermarket/ProfitAndLossFinancialData.aspx"))
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)
            "3"->serviceManager.corporateFundamentalServices.fetchBoardMeetingData(
                "511=" + fTCode + "" + "|" +type, ("http://203.0.113.10/tickermarket/BalanceSheetFinancialData.aspx"))
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)
            "4"->serviceManager.corporateFundamentalServices.fetchBoardMeetingData(
                "511=" + fTCode + "" + "|" +type, ("http://203.0.113.10/tickermarket/CashAndFlowFinancialData.aspx"))
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)
            else -> serviceManager.corporateFundamentalServices.fetchBoardMeetingData("", "")
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)
    }

    /**
     * Parses strictly by position: field 4 of the pipe split holds #-separated sections. Section 0
     * holds the index values, section 1 the quarterly rows, and chart labels and values come from
     * sections 2 and 3 when there are exactly four sections, otherwise from 3 and 4. Any missing
     * part throws an index error, which queryRss turns into a failure.
     */
    private fun toEntity(corporateActionData:String, tag:String): FinancialResponse {
        val spilitCorporateActionNewData = corporateActionData.split("|")
        val sixthString = spilitCorporateActionNewData[4]
        val dateList = arrayListOf<DateList>()
        val chartDataList = arrayListOf<ChartValueList>()
        val chartDateList = arrayListOf<ChartDateList>()

        val secondLayerSpilit = sixthString.split("#")
        val indicesData = secondLayerSpilit[0].split("~")
        val quaterlyData = secondLayerSpilit[1].split("$")

        val chartLableData : List<String>
        val chartValueData: List<String>

        // Chart labels and values sit one section later when an extra section is present
        if(secondLayerSpilit.size == 4){
                chartLableData = secondLayerSpilit[2].split("~")
                chartValueData = secondLayerSpilit[3].split("$")
        }else{
                chartLableData = secondLayerSpilit[3].split("~")
                chartValueData = secondLayerSpilit[4].split("$")
        }

        // Section 0 needs at least three ~-separated parts; any parts after the third are ignored.
        val unas = indicesData[0]
        val nifty50 = indicesData[1]
        val banknifty = indicesData[2]

        // Each label becomes one ChartDateList in the reply's order; the break on the last index
        // stops where the range already ends.
        for (i in 0..chartLableData.size-1){
            chartDateList.add(ChartDateList(chartLableData[i]))
            if(i == (chartLableData.size-1)){
                break
            }
        }

        // Each $-separated row needs at least three ~-separated fields, read as quarter, year and
        // value, or spilitDate[2] throws. Extra fields are dropped.
        for (i in 0..quaterlyData.size-1){
            val spilitDate =  quaterlyData[i].split("~")
            var quarter = spilitDate[0]
            var year = spilitDate[1]
            var CurrentValue = spilitDate[2]

            if(quarter == ""){
                quarter = ""
            }else{
                quarter = spilitDate[0]
            }
            if(year == ""){
                year = ""
            }else{
                year = spilitDate[1]
            }
            if(CurrentValue == ""){
                CurrentValue = ""
            }else{
                CurrentValue = spilitDate[2]
            }
            dateList.add(DateList(quarter,year,CurrentValue))
            if(i == (quaterlyData.size-1)){
                break
            }

        }

        // Entries with 5, 3 or 2 fields fill that many leading slots; a count of 4, 1 or more than
        // 5 leaves every slot empty. For example, 7~A~B gives value 7, labels A and B, and two
        // empty year labels.
        for (i in 0..chartValueData.size-1){
            val spilitData =  chartValueData[i].split("~")

            // Entries may carry 5, 3 or 2 fields; missing ones become empty
            val dataValue = if (spilitData.size == 5 || spilitData.size == 3 || spilitData.size == 2) spilitData[0] else ""
            val labelQuter = if (spilitData.size == 5 || spilitData.size == 3 || spilitData.size == 2) spilitData[1] else ""
            val labelPrvQuter = if (spilitData.size == 5 || spilitData.size == 3) spilitData[2] else ""
            val labelYear = if (spilitData.size == 5) spilitData[3] else ""
            val labelPrvYear = if (spilitData.size == 5) spilitData[4] else ""

            chartDataList.add(ChartValueList(dataValue,labelQuter,labelPrvQuter,labelYear,labelPrvYear))
            if(i == (chartValueData.size-1)){
                break
            }
        }

        // All three lists keep the order of the entries in the reply.
        return FinancialResponse(dateList,chartDataList,chartDateList,unas,nifty50,banknifty)
    }

}
