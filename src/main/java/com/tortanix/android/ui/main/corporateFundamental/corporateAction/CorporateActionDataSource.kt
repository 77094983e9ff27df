/*
 * Fetches corporate-event data for a code as pipe-delimited text through the corporate fundamental
 * service and turns it into entity lists wrapped in Result. Each public query pairs a private
 * fetch, which builds the request string, picks the endpoint and sets the schedulers, with a
 * private String parser that reads the fifth "|" field. Errors from the fetch or from parsing
 * become a failure Result, and every query stream opens with idle and then loading before that
 * outcome.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.Announcment
import com.tortanix.android.entity.Bonus
import com.tortanix.android.entity.CorporateAction
import com.tortanix.android.entity.Dividend
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

/**
 * Holds no state of its own beyond the injected ServiceManager, so each query call builds an
 * independent Flowable.
 */
class CorporateActionDataSource(private val serviceManager: ServiceManager) :
    IRemoteDataSource {

    fun queryRss(
        ftCode: String,
        pageNo: Int
    ): Flowable<Result<List<CorporateAction>>> {
        // startWith prepends, so the call added last emits first: a subscriber sees idle, then
        // loading, then one success or failure.
        return fetchRssNewsCategory(ftCode, pageNo)
            .map { result -> Result.success(result.toEntity()) }
            .onErrorReturn { error -> Result.failure(error) }
            .startWith(Result.loading<List<CorporateAction>>())
            .startWith(Result.idle())
    }

    fun queryDividend(
        ftCode: String
    ): Flowable<Result<List<Dividend>>>{
        // Takes no page number: the field that carries pageNo in the RSS and announcement requests
        // is fixed at 1 here.
        return fetchDividendCategory(ftCode).map { result -> Result.success(result.toDividend()) }.onErrorReturn { error ->
            Result.failure(
                error
            )
        }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryBonus(
        fTCode: String,
        identifier: String
    ): Flowable<Result<List<Bonus>>> {
        // The same identifier goes to both the fetch and the parser, so the endpoint and the
        // record layout expected by toBonus stay matched.
        return fetchBonusCategory(fTCode,identifier).map { result -> Result.success(result.toBonus(identifier)) }.onErrorReturn { error ->
            Result.failure(
                error
            )
        }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun queryAnnouncment(
        ftCode: String,
        pageNo: Int
    ): Flowable<Result<List<Announcment>>> {
        return fetchAnnouncmentCategory(ftCode, pageNo)
            .map { result -> Result.success(result.toAnnouncment()) }
            .onErrorReturn { error -> Result.failure(error) }
            .startWith(Result.loading<List<Announcment>>())
            .startWith(Result.idle())
    }

    /**
     * The request subscribes on io, globalHandleError runs on the ui scheduler, and items are then
     * moved back to io, so the map in the public query parses off the ui thread.
     */
    private fun fetchRssNewsCategory(ftCode: String, pageNo: Int): Flowable<String> =
        serviceManager.corporateFundamentalServices.fetchBoardMeetingData("511=${ftCode}|31=Meeting|39=$pageNo", "http://203.0.113.10/tickermarket/CorporateEvents.aspx")
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)

    private fun fetchDividendCategory(ftCode: String): Flowable<String> =
        serviceManager.corporateFundamentalServices.fetchBoardMeetingData("511=${ftCode}|31=Dividend|39=1","http://203.0.113.10/tickermarket/CorporateAction.aspx")
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)

    // identifier: "0" = bonus, "1" = split, "2" = rights; anything else sends an empty request
    private fun fetchBonusCategory(fTCode: String, identifier: String): Flowable<String> {
        var value = ""
        var url = ""
        // Each identifier selects both the category value in the request string and the endpoint.
        if (identifier == "0"){
            value = "511=${fTCode}|31=0|39=1"
            url = "http://203.0.113.10/tickermarket/CorpactionBonus.aspx"
        }else if (identifier == "1"){
            value = "511=${fTCode}|31=1|39=1"
            url = "http://203.0.113.10/tickermarket/CorpactionSplit.aspx"
        }else if (identifier == "2"){
            value = "511=${fTCode}|31=2|39=1"
            url = "http://203.0.113.10/tickermarket/CorpactionRight.aspx"
        }
        return serviceManager.corporateFundamentalServices.fetchBoardMeetingData(value, url)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchAnnouncmentCategory(ftCode: String, pageNo: Int): Flowable<String> =
        serviceManager.corporateFundamentalServices.fetchBoardMeetingData("511=${ftCode}|39=$pageNo", "http://203.0.113.10/tickermarket/Announcements.aspx")
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)

    // The fifth "|" field holds "$"-separated records whose fields are "~"-separated
    private fun String.toEntity(): List<CorporateAction> {
        // Indexing [4] throws when the response has fewer than five "|" fields; since this runs
        // inside map, onErrorReturn turns that into a failure Result.
        val splitedLog: List<String> = this.split("|")
        var corporateActionList: MutableList<CorporateAction> = mutableListOf()

        val corporateActionData: List<String> = splitedLog[4].split("$")
        corporateActionData.indices.forEach { position ->
            val corporateAction: MutableList<String> = corporateActionData[position].split("~").toMutableList()
            // Records with any other field count are dropped silently: for "d~t~c~n$x~y" only the
            // first record is kept. An empty fifth field gives one empty record of size 1, so the
            // result is an empty list.
            if (corporateAction.size == 4) {
                corporateActionList.add(CorporateAction(
                    date = corporateAction[0],
                    details = corporateAction[1],
                    ftCode = corporateAction[2],
                    name = corporateAction[3]
                ))
            }
        }

        // toList returns a read-only copy, so callers cannot change the list built here.
        return corporateActionList.toList()
    }

    private fun String.toDividend(): List<Dividend> {
        val splitedLog: List<String> = this.split("|")
        var dividendList: MutableList<Dividend> = mutableListOf()

        val dividendData: List<String> = splitedLog[4].split("$")
        dividendData.indices.forEach { position ->
            val dividend: MutableList<String> = dividendData[position].split("~").toMutableList()
            // Dividend fields arrive as date, name, percentage, price, code, which differs from
            // the constructor's argument order.
            if (dividend.size == 5) {
                dividendList.add(
                    Dividend(
                        date = dividend[0],
                        percentage = dividend[2],
                        ftCode = dividend[4],
                        name = dividend[1],
                        price = dividend[3]
                    )
                )
            }
        }

        return dividendList.toList()
    }

    private fun String.toBonus(identifier: String): List<Bonus> {
        val splitedLog: List<String> = this.split("|")
        var bonusList: MutableList<Bonus> = mutableListOf()

        val bonusData: List<String> = splitedLog[4].split("$")
        bonusData.indices.forEach { position ->
            val bonus: MutableList<String> = bonusData[position].split("~").toMutableList()
            // Bonus, split and other identifiers use different layouts: "0" expects five fields
            // and has no end price, so endPrice is fixed to "0".
            if (identifier == "0") {
                if (bonus.size == 5) {
                    bonusList.add(
                        Bonus(
                            date = bonus[2],
                            value = bonus[3],
                            ftCode = bonus[4],
                            name = bonus[0],
                            startPrice = bonus[1],
                            endPrice = "0"
                        )
                    )
                }
            } else if (identifier == "1") {
                // For "1" the code sits last, at index 5, and index 4 is the end price.
                if (bonus.size == 6) {
                    bonusList.add(
                        Bonus(
                            date = bonus[2],
                            value = bonus[3],
                            ftCode = bonus[5],
                            name = bonus[0],
                            startPrice = bonus[1],
                            endPrice = bonus[4]
                        )
                    )
                }
            } else {
                // Any identifier other than "0" or "1", including "2", lands here, with the code
                // at index 2, date at 3, value at 4 and end price at 5.
                if (bonus.size == 6) {
                    bonusList.add(
                        Bonus(
                            date = bonus[3],
                            value = bonus[4],
                            ftCode = bonus[2],
                            name = bonus[0],
                            startPrice = bonus[1],
                            endPrice = bonus[5]
                        )
                    )
                }
            }
        }

        return bonusList.toList()
    }

    // Announcement records are separated by "^" instead of "$"
    private fun String.toAnnouncment(): List<Announcment> {
        val splitedLog: List<String> = this.split("|")
        var announcmentList: MutableList<Announcment> = mutableListOf()

        // A record that contains "$" stays within one announcement, because only "^" splits
        // records here.
        val announcmentData: List<String> = splitedLog[4].split("^")
        announcmentData.indices.forEach { position ->
            val announcment: MutableList<String> = announcmentData[position].split("~").toMutableList()
            // Title and subtitle come from the last two fields, after the date and name.
            if (announcment.size == 4) {
                announcmentList.add(
                    Announcment (
                        date = announcment[0],
                        title = announcment[2],
                        subTitle = announcment[3],
                        name = announcment[1]
                    )
                )
            }
        }

        return announcmentList.toList()
    }
}
