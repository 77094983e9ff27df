/*
 * Builds request strings for mandi report operations, sends each one through a service on
 * serviceManager.mandiGetProfiles, and parses the raw string replies into entity lists or plain
 * strings. Each public query method starts a request with the user and session values from
 * AppConstants, then adds its own fields as "|key=value" pairs. It passes the request to one
 * private fetch helper, maps the reply through a matching parse method, and wraps the outcome in
 * Result. Subscribers therefore see idle, then loading, then a single success or failure. The
 * parsers split replies on "|" and then on "$", "~" or "=".
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AddSymbolDetailData
import com.tortanix.android.entity.AddSymbolDetailResponse
import com.tortanix.android.entity.MandiReport
import com.tortanix.android.entity.SymbolDetailData
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import io.reactivex.Flowable

/**
 * Besides serviceManager the class holds no state of its own. Every request reads
 * AppConstants.strUserId and strSessionId at call time, so both must be set before any query runs.
 */
class ReportsDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    fun queryRepos(
        username: String,
        pageIndex: Int,
        perPage: Int
    ): Flowable<Result<List<MandiReport>>> {
        // Every request in this class begins with key 67 set to the user id and key 4 set to the
        // session id. Most requests then add "5=1".
        var mandiReportRequest = "67=" + AppConstants.strUserId

        mandiReportRequest += "|4=" + AppConstants.strSessionId
        mandiReportRequest += "|5=1"
        // Each startWith prepends to the stream, so the one called last is emitted first: idle,
        // then loading, then the mapped reply. onErrorReturn turns any upstream or parsing error
        // into a final Result.failure instead of an error signal.
        return fetchReposByPageInternal(
            mandiReportRequest
        )
            .map { data -> Result.success<List<MandiReport>>(mandiReportDetailData(data)) }
            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * Uses the same parser and result shape as queryRepos but calls fetchMandiTouchLineInfo. The
     * itemId is sent under key 28.
     */
    fun queryMandiDetails(
        itemId: String
    ): Flowable<Result<List<MandiReport>>>
    {
        var mandiReportRequest = "67=" + AppConstants.strUserId

        mandiReportRequest += "|4=" + AppConstants.strSessionId
        mandiReportRequest += "|5=1"
        mandiReportRequest += "|28=" + itemId

        return fetchmandiReportByPageInternal(
            mandiReportRequest
        )
            .map { data -> Result.success<List<MandiReport>>(mandiReportDetailData(data)) }

            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }
    /**
     * The parameter order differs from the key order: state goes under key 16 and city under key
     * 17.
     */
    fun queryMandiSymbolsDetails(
        productName: String,
        productSize: String,
        city: String,
        state: String

    ): Flowable<Result<List<SymbolDetailData>>>
    {
        var mandiReportRequest = "67=" + AppConstants.strUserId

        mandiReportRequest += "|4=" + AppConstants.strSessionId
        mandiReportRequest += "|5=1"
        mandiReportRequest += "|14=" + productName
        mandiReportRequest += "|15=" + productSize
        mandiReportRequest += "|16=" + state
        mandiReportRequest += "|17=" + city

        return fetchmandiReportSymbolByPageInternal(
            mandiReportRequest
        )
            .map { data -> Result.success<List<SymbolDetailData>>(mandireportSymbolsDetails(data)) }

            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    //add symbols
    fun queryMandiAddSymbolsDetails(
        commodity: String,
        variety: String,
        state: String,
        mandi: String
    ): Flowable<Result<List<AddSymbolDetailData>>>
    {
        // Unlike the other requests, this one sends "39=1" instead of "5=1".
        var mandiReportAddSymbolRequest = "67=" + AppConstants.strUserId

        mandiReportAddSymbolRequest += "|4=" + AppConstants.strSessionId
        mandiReportAddSymbolRequest += "|39=1"
        mandiReportAddSymbolRequest += "|14=" + commodity
        mandiReportAddSymbolRequest += "|15=" + variety
        mandiReportAddSymbolRequest += "|16=" + state
        mandiReportAddSymbolRequest += "|17=" + mandi

        return fetchmandiReportAddSymbolByPageInternal(
            mandiReportAddSymbolRequest
        )
            .map { data -> Result.success<List<AddSymbolDetailData>>(mandireportAddSymbolsDetails(data)) }

            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    //add symbol response
    fun queryMandiAddSymbolsResponse(
        commodity: String,
        variety: String,
        stateCode: String,
        state: String,
        mandi: String,
        symbolNameResponse: String
    ): Flowable<Result<List<AddSymbolDetailResponse>>>
    {
        var mandiReportAddSymbolRequest = "67=" + AppConstants.strUserId

        mandiReportAddSymbolRequest += "|4=" + AppConstants.strSessionId
        mandiReportAddSymbolRequest += "|5=1"
        mandiReportAddSymbolRequest += "|14=" + commodity
        mandiReportAddSymbolRequest += "|15=" + variety
        // Key 16 carries stateCode, key 17 carries state and key 28 carries symbolNameResponse.
        mandiReportAddSymbolRequest += "|16=" + stateCode
        mandiReportAddSymbolRequest += "|17=" + state
        mandiReportAddSymbolRequest += "|28=" + symbolNameResponse

        return fetchmandiReportAddSymbolResponse(
            mandiReportAddSymbolRequest
        )
            .map { data -> Result.success<List<AddSymbolDetailResponse>>(mandireportAddSymbolsResponse(data)) }

            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    //remove report
    fun queryDeleteReport(
        productName: String,
        productSize: String,
        stateCode: String,
        city: String,
        mId: String

    ): Flowable<Result<String>>
    {
        var mandiReportAddSymbolRequest = "67=" + AppConstants.strUserId

        mandiReportAddSymbolRequest += "|4=" + AppConstants.strSessionId
        mandiReportAddSymbolRequest += "|5=1"
        mandiReportAddSymbolRequest += "|14=" + productName
        mandiReportAddSymbolRequest += "|15=" + productSize
        mandiReportAddSymbolRequest += "|16=" + stateCode
        mandiReportAddSymbolRequest += "|17=" + city
        mandiReportAddSymbolRequest += "|28=" + mId


        // The parse call below runs for its side effect, a toast of the server message. The
        // success value is the raw reply string.
        return fetchmandiReportRemoveScripResponse(
            mandiReportAddSymbolRequest
        )
            .map { data->
                mandireportremoveScripsResponse(data)
                // If the reply has fewer than three "|" segments, the parser throws inside map,
                // and the caller receives Result.failure.
                Result.success<String>(data) }
            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    //re-order
    fun queryReorderReport(
        rerrangeList: String
    ): Flowable<Result<String>>
    {

        // Splits the input on the literal text "MandiReport" and skips the first and last pieces.
        // For example, a string with three occurrences gives four pieces, and only pieces 1 and 2
        // are used. Parsing happens before any Flowable exists, so a malformed piece throws
        // straight to the caller instead of becoming Result.failure.
        var reArrange = ""
        var subRequest = rerrangeList.split("MandiReport")
        // Each piece must contain at least six comma-separated fields, each with an "="; the value
        // read is the text between the first and second "=". For the piece
        // "a=A,b=B,c=C,d=D,e=E,f=F", the fields are taken in the order 0, 1, 2, 5, 3, giving
        // "A~B~C~F~D$".
        for (i in 1..subRequest.size - 2) {
            val subRequestParm = subRequest[i].split(",")
            var commodity = subRequestParm[0].split("=")
            var variety = subRequestParm[1].split("=")
            var stateRnk = subRequestParm[2].split("=")
            var mandi = subRequestParm[5].split("=")
            var mId = subRequestParm[3].split("=")
            reArrange += commodity[1] + "~" + variety[1] + "~" + stateRnk[1] + "~" + mandi[1] + "~" + mId[1] + "$"
        }
        var reArrangeNew = ""
        // If no piece was processed (fewer than three pieces), reArrange stays empty, and key 28
        // is sent with an empty value.
        if(reArrange != "")
        {
            // drop the trailing '$' separator
            reArrangeNew = reArrange.substring(0, reArrange.length - 1)
        }
        var mandiReportAddSymbolRequest = "67=" + AppConstants.strUserId

        mandiReportAddSymbolRequest += "|4=" + AppConstants.strSessionId
        mandiReportAddSymbolRequest += "|5=1"
        mandiReportAddSymbolRequest += "|28=" + reArrangeNew
        return fetchmandiReportReorderScripResponse(
            mandiReportAddSymbolRequest
        )
            .map { data->
                mandireportreorderScripsResponse(data)
                Result.success<String>(data) }
            .onErrorReturn { throwable -> Result.failure(throwable) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * The chain runs as follows. subscribeOn(io) makes the request on an io thread. observeOn(ui)
     * moves delivery to the ui scheduler so that globalHandleError handles failures there. The
     * final observeOn(io) moves the caller's map and parse work back onto io.
     */
    private fun fetchReposByPageInternal(
        mandiReportRequest: String
    ): Flowable<String> {
        return serviceManager.mandiGetProfiles.fetchMandiGetProfiles(
            mandiReportRequest
        ).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)

    }

    /**
     * Uses the same scheduler and error-handling chain as fetchReposByPageInternal but calls the
     * touch-line service.
     */
    private fun fetchmandiReportByPageInternal(mandiReportRequest: String): Flowable<String> {
        return serviceManager.mandiGetProfiles.fetchMandiTouchLineInfo(
            mandiReportRequest
        ).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }
    /**
     * Uses the same chain, targeting the symbol-details service.
     */
    private fun fetchmandiReportSymbolByPageInternal(mandiReportRequest: String): Flowable<String> {
        return serviceManager.mandiGetProfiles.fetchMandiSymbolDetails(
            mandiReportRequest
        ).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Uses the same chain, targeting the add-symbol details service.
     */
    private fun fetchmandiReportAddSymbolByPageInternal(mandiReportRequest: String): Flowable<String> {
        return serviceManager.mandiGetProfiles.fetchMandiAddSymbolDetails(
            mandiReportRequest
        ).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }
    /**
     * Uses the same chain, targeting the add-symbol response service.
     */
    private fun fetchmandiReportAddSymbolResponse(mandiReportRequest: String): Flowable<String> {
        return serviceManager.mandiGetProfiles.fetchMandiAddSymbolResponse(
            mandiReportRequest
        ).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }
    /**
     * Uses the same chain, targeting the remove service.
     */
    private fun fetchmandiReportRemoveScripResponse(mandiReportRequest: String): Flowable<String> {
        return serviceManager.mandiGetProfiles.fetchMandiRemoveScripResponse(
            mandiReportRequest
        ).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }
    /**
     * Uses the same chain, targeting the reorder service.
     */
    private fun fetchmandiReportReorderScripResponse(mandiReportRequest: String): Flowable<String> {
        return serviceManager.mandiGetProfiles.fetchMandiReorderScripsResponse(
            mandiReportRequest
        ).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }



    /**
     * Reads the third "|" segment of the reply, splits it on "$" into records, and splits each
     * record on "~". A record with at most five fields fills only the first five MandiReport
     * values and leaves the other five as "". A longer record must have at least ten fields, at
     * indices 0 to 9. For example, "7~Wheat~Lok~MP~Indore" becomes
     * MandiReport("7","Wheat","Lok","MP","Indore","","","","","").
     */
    fun mandiReportDetailData(responseData:String):List<MandiReport>{
        val list = ArrayList<MandiReport>()
        var mandiData = responseData.split("|")
        val spotPriceVal = mandiData[2].split("$")

        for (i in spotPriceVal.indices)
        {
            val spotPriceVall = spotPriceVal[i].split("~")
            // A record with fewer than five fields, such as the single "" produced by an empty
            // segment, fails at index access. A record with six to nine fields fails in the else
            // branch. Inside the query's map, either failure becomes Result.failure.
            if (spotPriceVall.size <= 5) {
                val mId = if (spotPriceVall[0] == "") "" else spotPriceVall[0]
                val productName =
                    if (spotPriceVall[1] == "") "" else spotPriceVall[1]
                val productSize = if (spotPriceVall[2] == "") "" else spotPriceVall[2]
                val state = if (spotPriceVall[3] == "") "" else spotPriceVall[3]
                val mandi = if (spotPriceVall[4] == "") "" else spotPriceVall[4]
                list.add(MandiReport(mId, productName, productSize, state, mandi, "", "", "", "", ""))


            } else {
                var mId = if (spotPriceVall[0] == "") "" else spotPriceVall[0]
                var productName = if (spotPriceVall[1] == "") "" else spotPriceVall[1]
                var productSize = if (spotPriceVall[2] == "") "" else spotPriceVall[2]
                var state = if (spotPriceVall[3] == "") "" else spotPriceVall[3]
                var mandi = if (spotPriceVall[4] == "") "" else spotPriceVall[4]
                val day7Price = if (spotPriceVall[5] == "") "" else spotPriceVall[5]
                val day8Price = if (spotPriceVall[6] == "") "" else spotPriceVall[6]
                val day9Price = if (spotPriceVall[7] == "") "" else spotPriceVall[7]
                val day10Price = if (spotPriceVall[8] == "") "" else spotPriceVall[8]
                val varietyDesc = if (spotPriceVall[9] == "") "" else spotPriceVall[9]
                list.add(MandiReport(mId, productName, productSize, state, mandi, day7Price, day8Price, day9Price, day10Price, varietyDesc))

            }
        }
        return list
    }



    /**
     * Splits the third "|" segment on "$", and each record on "~". Every record needs at least
     * nine fields. Fields 5, 7, 8 and 6 are passed in that order as gtin, supplier name, volume
     * and uomDesc.
     */
    fun mandireportSymbolsDetails(mandireportSymbolData:String):List<SymbolDetailData>{
        val list = ArrayList<SymbolDetailData>()

        var symbol_detail = mandireportSymbolData.split("|")
        var data = symbol_detail[2].split("$")


        for (i in data.indices)
        {
            val data1 = data[i].split("~")
            val gtin = if (data1[5] == "") "" else data1[5]
            val symbolFromSuppliersName = if (data1[7] == "") "" else data1[7]
            val volume = if (data1[8] == "") "" else data1[8]
            val uomDesc = if (data1[6] == "") "" else data1[6]

            list.add(SymbolDetailData(gtin, symbolFromSuppliersName, volume,uomDesc))
        }
        return list
    }


    /**
     * The key before "=" in the third segment chooses which of the four list slots receives the
     * fourth segment split on "~". For example, "x|y|15=v|A~B" gives one entry whose second list
     * is [A, B]. Separately, if the second segment's key is 36, the whole third segment becomes
     * the fifth argument. A reply can therefore yield zero, one or two entries.
     */
    fun mandireportAddSymbolsDetails(mandireportAddSymbolData:String):List<AddSymbolDetailData>{

        val list = ArrayList<AddSymbolDetailData>()

        var resp = mandireportAddSymbolData.split("|")

        var removeBracket = resp[2].split("=")
        var isCommodity = resp[1].split("=")

        // At most one of the checks for keys 14 to 17 can match, since they compare the same
        // value.
        if (removeBracket[0] == "14") {
            var finalResp = resp[3].split("~")
            list.add(AddSymbolDetailData(finalResp, ArrayList(), ArrayList(), ArrayList(), ""))

        }

        if (removeBracket[0] == "15") {
            var finalResp = resp[3].split("~")
            list.add(AddSymbolDetailData(ArrayList(), finalResp, ArrayList(), ArrayList(), ""))
        }

        if (removeBracket[0] == "16") {
            var finalResp = resp[3].split("~")
            list.add(AddSymbolDetailData(ArrayList(), ArrayList(), finalResp, ArrayList(), ""))
        }

        if (removeBracket[0] == "17") {
            var finalResp = resp[3].split("~")
            list.add(AddSymbolDetailData(ArrayList(), ArrayList(), ArrayList(), finalResp, ""))
        }

        if (isCommodity[0] == "36") {
            var finalResp = resp[2]
            list.add(AddSymbolDetailData(ArrayList(), ArrayList(), ArrayList(), ArrayList(), finalResp))
        }
        return list
    }

    /**
     * Returns a one-element list holding the text after the first "=" in the third "|" segment.
     * For example, "a|b|10=Added" gives "Added". A reply with no third segment or no "=" throws,
     * which the query turns into Result.failure.
     */
    fun mandireportAddSymbolsResponse(mandireportAddSymbolData:String):List<AddSymbolDetailResponse>{

        val list = ArrayList<AddSymbolDetailResponse>()

        var resp = mandireportAddSymbolData.split("|")
        var finalResp = resp[2].split("=")[1]

        list.add(AddSymbolDetailResponse(finalResp))

        return list
    }
    /**
     * Extracts the message the same way as mandireportAddSymbolsResponse and shows it as a short
     * toast instead of returning it.
     */
    fun mandireportremoveScripsResponse(mandireportremoveScripResponse:String){

        val list = ArrayList<AddSymbolDetailResponse>()

        var resp = mandireportremoveScripResponse.split("|")
        var finalResp = resp[2].split("=")[1]

        // Posts to the main looper because this parser runs on the io scheduler, and a Toast has
        // to be shown from a thread with a Looper.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(BaseApplication.INSTANCE,finalResp,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the text after the first "=" in the third "|" segment. queryReorderReport calls this
     * but emits the raw reply, so the parse serves only to make a malformed reply surface as
     * Result.failure.
     */
    fun mandireportreorderScripsResponse(mandireportremoveScripResponse:String):String{

        val list = ArrayList<AddSymbolDetailResponse>()

        var resp = mandireportremoveScripResponse.split("|")
        var finalResp = resp[2].split("=")[1]

        list.add(AddSymbolDetailResponse(finalResp))
        return finalResp
    }

}
