/*
 * Fetches ticker TV categories and per-category videos as pipe-delimited text through
 * ServiceManager and parses them into entity objects. Both public queries wrap the parse in a
 * Result stream. It emits idle, then loading, and ends with success or failure, so errors reach
 * subscribers as values, not as stream errors. Each query first writes its request string into
 * requestData and passes that string to its fetch helper.
 */
package com.tortanix.android.ui.main.tickertv

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.CategoryData
import com.tortanix.android.entity.TickerTvData
import com.tortanix.android.entity.TickerTvResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class TickerTvDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * Shared by both queries and holds the request of whichever query ran last.
     */
    var requestData: String = ""
    /**
     * startWith prepends, so the later idle call is emitted before loading. Any exception from the
     * request or from toEntity becomes a failure value through onErrorReturn.
     */
    fun queryRepos(): Flowable<Result<TickerTvResponse>> {
        requestData = ""
        return fetchTickertv(requestData)
            .map {
                Result.success(toEntity(it))
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryCategoryData(category: String): Flowable<Result<List<CategoryData>>> {
        // For category "12" the request is "500=12".
        requestData = "500=" + category
        return fetchTickertvByCategory(requestData)
            .map {
                Result.success(toCategoryEntity(it))
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * globalHandleError runs on the ui scheduler. The string then moves back to io, so the parsing
     * in map stays off the main thread. subscribeOn puts the request itself on io.
     */
    private fun fetchTickertv(requestData: String): Flowable<String> {
        return serviceManager.tickerTvService.fetchTickerTvData(
            requestData,
            "http://203.0.113.10/tickermarket/GetTickerTVCategory.aspx"
        )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchTickertvByCategory(requestData: String): Flowable<String> {
        return serviceManager.tickerTvService.fetchTickerTvDataByCategory(
            requestData,
            "http://203.0.113.10/tickermarket/GetTickerTVVideoByCategory.aspx"
        )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Expects at least five '|' fields, and the second must have the form key=value. If that value
     * is empty, tickerTvResponse stays unassigned and the return throws, which the caller turns
     * into a failure result. Too few fields throw index errors and end the same way.
     */
    private fun toEntity(tvString: String): TickerTvResponse {

        lateinit var tickerTvResponse: TickerTvResponse
        val headers: List<String> = tvString.split(*charArrayOf('|'))
        val resultException: List<String> = headers[1].split("=")

        val connection: List<String> = headers[2].split("=")
        val getTickerData: List<String> = headers[4].split("=")

        val tickerList = arrayListOf<TickerTvData>()
        if (resultException[1].isNotEmpty()) {
            // first section holds the response header, second the ticker rows
            val sections: List<String> = headers[4].split("###")
            // The header section needs at least nine "~#~" fields or indexing throws. Rows are
            // separated by "$#$" and their fields by "~#~".
            val data: List<String> = sections[0].split("~#~")
            val m_getTickerData: List<String> = sections[1].split("$#$")

            // Fields missing from the end of a row default to empty strings, so "A~#~B" gives
            // sCategoryID "A", sVideo "B" and empty strings for the rest. An empty row section
            // still yields one all-empty entry, because splitting an empty string gives one
            // element.
            for (i in 0..m_getTickerData.size.minus(1)) {
                val getTicker: List<String> = m_getTickerData[i].split("~#~")

                val tickerTvData = TickerTvData(
                    sCategoryID = if (getTicker.size > 0) getTicker[0] else "",
                    sVideo = if (getTicker.size > 1) getTicker[1] else "",
                    sImage = if (getTicker.size > 2) getTicker[2] else "",
                    sIdVideo = if (getTicker.size > 3) getTicker[3] else "",
                    snameUser = if (getTicker.size > 4) getTicker[4] else "",
                    sTitleID = if (getTicker.size > 5) getTicker[5] else "",
                    sCategory = if (getTicker.size > 6) getTicker[6] else "",
                    sDescriptionID = if (getTicker.size > 7) getTicker[7] else "",
                    nFlagAll = if (getTicker.size > 8) getTicker[8] else "",
                    sYoutubeIdAll = if (getTicker.size > 9) getTicker[9] else ""
                )
                tickerList.add(tickerTvData)
            }
            tickerTvResponse = TickerTvResponse(
                sCategoryName = data[0],
                sVideos = data[1],
                sThumbnail = data[2],
                sVideoId =data[3],
                sUserName = data[4],
                sTitleName = data[5],
                sDescriptionName = data[6],
                nFlag = data[7],
                sYoutubeId = data[8],
                tickerList
            )
        }
        return tickerTvResponse
    }

    /**
     * Reads the fifth '|' field as rows split by "$#$" and does not check the result field, so an
     * empty payload gives one all-empty CategoryData. Field 4 maps to sDescriptionID and field 5
     * to sImage, which is not the order the arguments are written in.
     */
    private fun toCategoryEntity(tvString: String): List<CategoryData> {
        val categoryList = arrayListOf<CategoryData>()
        val headers: List<String> = tvString.split(*charArrayOf('|'))

        val resultException: List<String> = headers[1].split("=")

        val connection: List<String> = headers[2].split("=")
        val videoData: List<String> = headers[4].split("$#$")

        for (i in 0..videoData.size.minus(1)) {
            val categorysData: List<String> = videoData[i].split("~#~")

            val category = CategoryData(
                sVideo = if (categorysData.size > 0) categorysData[0] else "",
                sIdVideo = if (categorysData.size > 1) categorysData[1] else "",
                sTitleID = if (categorysData.size > 2) categorysData[2] else "",
                nFlag = if (categorysData.size > 3) categorysData[3] else "",
                sImage = if (categorysData.size > 5) categorysData[5] else "",
                sDescriptionID = if (categorysData.size > 4) categorysData[4] else "",
                snameUser = if (categorysData.size > 6) categorysData[6] else "",
                sYoutubeId = if (categorysData.size > 7) categorysData[7] else ""
            )
            categoryList.add(category)
        }
        // Returns a read-only copy of the built list.
        return categoryList.toList()
    }
}
