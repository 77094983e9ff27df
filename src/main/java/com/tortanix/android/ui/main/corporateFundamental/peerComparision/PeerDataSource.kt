/*
 * Fetches peer search and holdings data as pipe-delimited text and parses it into entity lists
 * wrapped in Result. Both queries emit Idle, then Loading (the later startWith comes first), then
 * one Success or Failure. onErrorReturn turns any exception from the request or the parsing into
 * Failure instead of ending the stream with an error. Requests subscribe on the io scheduler, and
 * globalHandleError runs on the UI scheduler in between.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.PeerData
import com.tortanix.android.entity.SelectionCode
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class PeerDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    fun queryRss(ftCode: String): Flowable<Result<List<SelectionCode>>> {
        // defer postpones building the request until subscription. A description with fewer than
        // two words therefore throws inside the stream and becomes a Failure instead of throwing
        // from queryRss.
        return Flowable.defer<String> { fetchRssNewsCategory(ftCode) }
            .map { list ->
                Result.success(list.toEntity())
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryHoldings(request: String): Flowable<Result<List<PeerData>>> {
        // Unlike queryRss, this builds the request flowable as soon as queryHoldings is called.
        return fetchShareHoldingData(request)
            .map { list ->
                Result.success(list.splitHoldings())
            }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    private fun fetchRssNewsCategory(ftCode: String): Flowable<String> {

        // The second word of the scrip description is used as the search key
        val request =
            "31=" + (AppConstants.objTagDataMD.strScripDesc.toString()
                .split(" ")[1]) + "|39=1|1=0|2=1"

        return serviceManager.corporateFundamentalServices
            .fetchBoardMeetingData(
                request,
                "http://203.0.113.10/tickermarket/StocksSearch.aspx"
            )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchShareHoldingData(request: String): Flowable<String> {

        return serviceManager.corporateFundamentalServices
            .fetchBoardMeetingData(
                request,
                "http://203.0.113.10/tickermarket/PeerComparison.aspx"
            )
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun String.toEntity(): List<SelectionCode> {
        val tempList = this.split("|")
        val list = mutableListOf<SelectionCode>()
        // Records come from the fifth "|" field and are separated by "~~$". Each record needs at
        // least five "~" parts, and a shorter one throws IndexOutOfBoundsException, which fails
        // the whole list.
        for (item in tempList[4].split("~~\$")) {
            val part = item.split("~")
            val first = part[0]
            val second = part[1]
            val third = part[2]
            val four = part[3]
            val five = part[4]
            list.add(SelectionCode(first, second, third, four, five))
        }
        return list.toList()
    }

    private fun String.splitHoldings(): List<PeerData> {
        val list = mutableListOf<PeerData>()
        val tempList = this.split("|")
        // Here records are separated by a single "$", and each needs at least ten "~" parts.
        // PeerData receives parts 0, 4, 5, 6, 8, 9 and 7, in that order.
        val dataList = tempList[4].split("$")
        for (data in dataList) {
            val item = data.split("~")
            val eleven = if (item[0.toInt()] == "") "" else item[0]
            val nine = if (item[4.toInt()] == "") "" else item[4]
            val eight = if (item[5.toInt()] == "") "" else item[5]
            val six = if (item[7.toInt()] == "") "" else item[7]
            val fifth = if (item[8.toInt()] == "") "" else item[8]
            val fourth = if (item[9.toInt()] == "") "" else item[9]
            val third = if (item[6.toInt()] == "") "" else item[6]
            list.add(PeerData(eleven, nine, eight, third, fifth, fourth, six))
        }

        return list
    }

}
