/*
 * Fetches FII/DII market data over HTTP as '|'-delimited text and turns it into entity objects
 * wrapped in Result values for the UI. Each public method builds a '|'-separated key=value request
 * string and passes it to a private fetch method. That method picks an endpoint URL and calls
 * ServiceManager.fiidiiService. The raw response is then parsed by toEntity or toCategoryEntity.
 * Every public stream emits idle, then loading, then one success or failure Result. Parsing
 * exceptions thrown inside map reach onErrorReturn, so a malformed response ends as a failure
 * Result instead of an error signal.
 */
package com.tortanix.android.ui.main.fiidii

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.entity.DiiCash
import com.tortanix.android.entity.FiiCash
import com.tortanix.android.entity.FiiIdxFut
import com.tortanix.android.entity.FiiIdxOpt
import com.tortanix.android.entity.FiiStkFut
import com.tortanix.android.entity.FiiStkOpt
import com.tortanix.android.entity.PresentDatedata
import com.tortanix.android.entity.Provisional
import com.tortanix.android.entity.Sebi
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

/**
 * Keeps no state besides the injected ServiceManager, so its methods can be called in any order
 * and each call builds an independent Flowable.
 */
class FiiDiiDataSource constructor(
    private val serviceManager: ServiceManager
) :  IRemoteDataSource {

    /**
     * For data "X" the request string is "1=0|2=X", and the response is parsed by toEntity into a
     * Provisional.
     */
    fun queryRepos(data: String): Flowable<Result<Provisional>> {
        var rawData = ""
        rawData+= "1=0|2=$data"
        // startWith prepends, so the later startWith call is emitted first: subscribers see idle,
        // then loading, then the success or failure Result.
        return fetchProvisional(rawData)
            .map {
                val response= it
                Result.success(toEntity(response))
            }
            .onErrorReturn {
                // Also catches exceptions thrown by toEntity in the map above, such as an
                // IndexOutOfBoundsException when the response has fewer than eleven '|' fields.
                Result.failure<Provisional>(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun fetchSebiData(type:String,duration:String) : Flowable<Result<List<Sebi>>> {
        // For type "A" and duration "5" the request is "31=INF|39=2|514=A|515=5". The reply is
        // parsed into rows of four values by toCategoryEntity.
        val InputString = "31=INF|39=2|514=${type}|515=${duration}"
        return fetchSebi(InputString)
            .map {
                val response = it
                Result.success(toCategoryEntity(response))
            }
            .onErrorReturn{
                Result.failure<List<Sebi>>(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun fetchProvisionalDetails(flag:String,type:String) :Flowable<Result<List<Sebi>>> {
        // Same request shape as fetchSebiData, but with 39=1 and 515 fixed at 0. The flag is
        // passed on to fetchDetails, which uses it to pick the endpoint.
        val InputString = "31=INF|39=1|514=${type}|515=0"
        return fetchDetails(InputString,flag)
            .map {
                val response =it
                Result.success(toCategoryEntity(response))
            }
            .onErrorReturn {
                Result.failure<List<Sebi>>(it)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    /**
     * All three fetch methods chain the same schedulers. globalHandleError runs on the ui
     * scheduler, the downstream map parsing in the public methods runs on io, and subscribeOn
     * moves the subscription to io.
     */
    private fun fetchProvisional(requestData: String) : Flowable<String>{
        val url ="http://203.0.113.10/tickermarket/GetFIIDIIHomeNewPage.aspx"
        return serviceManager
            .fiidiiService
            .fetchProvisionalData(requestData,url)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError<String>())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchSebi(requestData: String) : Flowable<String>{
        val url = "http://203.0.113.10/tickermarket/GetSEBIdata.aspx"
        return  serviceManager
            .fiidiiService
            .fetchSebiData(requestData,url)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError<String>())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchDetails(requestData: String,flag: String) : Flowable<String>{
        var url =""
        // Flag "0" selects the Provisionaldata endpoint and flag "1" selects the
        // GetIDXSTKOPTFUTData endpoint.
        if (flag=="0"){
            url ="http://203.0.113.10/tickermarket/Provisionaldata.aspx"
        } else if(flag == "1"){
            url= "http://203.0.113.10/tickermarket/GetIDXSTKOPTFUTData.aspx"
        }
        return serviceManager
            .fiidiiService
            .fetchDetailData(requestData,url)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError<String>())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // Field 4 of the '|'-separated response holds '$'-separated rows of '~'-separated values.
    private fun toCategoryEntity(InputData:String) : List<Sebi> {
        // Example: for "a|b|c|d|N~1~2~3$M~4~5~6", field 4 is "N~1~2~3$M~4~5~6". This gives two
        // rows, Sebi(N,1,2,3) and Sebi(M,4,5,6). Any values after the fourth in a row are ignored.
        var data : ArrayList<Sebi> = ArrayList()
        val cur = InputData
        val response = cur.split("|")
        // split always returns at least one element, so idIndex is never negative and the loop
        // runs once per '$'-separated row.
        val elements = response[4].split("$")
        val idIndex = elements.size-1
        if(idIndex >= 0) {
            for (i in 0..idIndex) {
                // A row with fewer than four '~' values throws IndexOutOfBoundsException, which
                // the callers' onErrorReturn turns into a failure Result.
                val curElementSplits = (elements[i]).split("~")
                val flag0 = curElementSplits[0]
                val flag1 = curElementSplits[1]
                val flag2 = curElementSplits[2]
                val flag3 = curElementSplits[3]
                val sebi = Sebi(flag0, flag1, flag2, flag3)
                data.add(sebi)
            }
        }
        return data.toList()
    }


    // Fields 4..9 of the '|'-separated response hold the row sections, field 10 the date.
    private fun toEntity(provisionalString: String): Provisional {
        // One list is built per response section, in the same order Provisional's constructor
        // takes them.
        val fiiCash: ArrayList<FiiCash> = ArrayList()
        val diiCash: ArrayList<DiiCash> = ArrayList()
        val fiiIdxFut: ArrayList<FiiIdxFut> = ArrayList()
        val fiiIdxOpt: ArrayList<FiiIdxOpt> = ArrayList()
        val fiiStkFut: ArrayList<FiiStkFut> = ArrayList()
        val fiiStkOpt: ArrayList<FiiStkOpt> = ArrayList()
        // The response needs at least eleven '|' fields. Indexes 0 to 3 are never read, and
        // anything after index 10 is ignored.
        val parsedResponse = provisionalString.split("|")
        val fiiCashResponse = parsedResponse[4].split("$")
        val diiCashResponse = parsedResponse[5].split("$")
        val fiiIdxFutResponse = parsedResponse[6].split("$")
        val fiiIdxOptResponse = parsedResponse[7].split("$")
        val fiiStkFutResponse = parsedResponse[8].split("$")
        val fiiStkOptResponse = parsedResponse[9].split("$")
        val presentDate: PresentDatedata
        run {
            // The date field is split by '~' into day, month, year and hours, in that order, so
            // "a~b~c~d" gives day a, month b, year c and hours d. Fewer than four parts throws
            // IndexOutOfBoundsException.
            val flagNewString = parsedResponse[10].split("~")
            val day = flagNewString[0]
            val month = flagNewString[1]
            val year = flagNewString[2]
            val hours = flagNewString[3]
            presentDate = PresentDatedata(day, month, year, hours)
        }
        run {
            var i = 0
            val j0 = fiiCashResponse.size - 1
            if (j0 >= i) {
                // The do-while visits i from 0 through j0 inclusive. With three rows j0 is 2, so
                // the body runs for i = 0, 1 and 2, then stops when the post-increment check 2 !=
                // 2 fails. Every row must hold at least four '~' values.
                do {
                    val currentFiiCashSplits = fiiCashResponse[i].split("~")
                    val flag0 = currentFiiCashSplits[0]
                    val flag1 = currentFiiCashSplits[1]
                    val flag2 = currentFiiCashSplits[2]
                    val flag3 = currentFiiCashSplits[3]
                    val cash = FiiCash(flag0, flag1, flag2, flag3)
                    fiiCash.add(cash)
                } while(i++ != j0)
            }
        }
        run {
            var i = 0
            val j0 = diiCashResponse.size - 1
            if (j0 >= i) {
                do {
                    val currentDiiCashSplits = diiCashResponse[i].split("~")
                    val flag0 = currentDiiCashSplits[0]
                    val flag1 = currentDiiCashSplits[1]
                    val flag2 = currentDiiCashSplits[2]
                    val flag3 = currentDiiCashSplits[3]
                    val cash = DiiCash(flag0, flag1, flag2, flag3)
                    diiCash.add(cash)
                } while(i++ != j0)
            }
        }
        run {
            var i = 0
            val j0 = fiiIdxFutResponse.size - 1
            if (j0 >= i) {
                do {
                    val currentFiiIdxFutSplits = fiiIdxFutResponse[i].split("~")
                    val flag0 = currentFiiIdxFutSplits[0]
                    val flag1 = currentFiiIdxFutSplits[1]
                    val flag2 = currentFiiIdxFutSplits[2]
                    val flag3 = currentFiiIdxFutSplits[3]
                    val fut = FiiIdxFut(flag0, flag1, flag2, flag3)
                    fiiIdxFut.add(fut)
                } while(i++ != j0)
            }
        }
        run {
            var i = 0
            val j0 = fiiIdxOptResponse.size - 1
            if (j0 >= i) {
                do {
                    val currentFiiIdxOptSplits = fiiIdxOptResponse[i].split("~")
                    val flag0 = currentFiiIdxOptSplits[0]
                    val flag1 = currentFiiIdxOptSplits[1]
                    val flag2 = currentFiiIdxOptSplits[2]
                    val flag3 = currentFiiIdxOptSplits[3]
                    val opt = FiiIdxOpt(flag0, flag1, flag2, flag3)
                    fiiIdxOpt.add(opt)
                } while(i++ != j0)
            }
        }
        run {
            var i = 0
            val j0 = fiiStkFutResponse.size - 1
            if (j0 >= i) {
                do {
                    val currentFiiStkFutSplits = fiiStkFutResponse[i].split("~")
                    val flag0 = currentFiiStkFutSplits[0]
                    val flag1 = currentFiiStkFutSplits[1]
                    val flag2 = currentFiiStkFutSplits[2]
                    val flag3 = currentFiiStkFutSplits[3]
                    val fut = FiiStkFut(flag0, flag1, flag2, flag3)
                    fiiStkFut.add(fut)
                } while(i++ != j0)
            }
        }
        // Uses the same inclusive do-while pattern as the five sections above, written without a
        // run block, so index and j0 stay in function scope.
        var index = 0
        val j0 = fiiStkOptResponse.size - 1
        if (j0 >= index) {
            do {
                val currentFiiStkOptSplits = fiiStkOptResponse[index].split("~")
                val str0 = currentFiiStkOptSplits[0]
                val str1 = currentFiiStkOptSplits[1]
                val str2 = currentFiiStkOptSplits[2]
                val str3 = currentFiiStkOptSplits[3]
                val opt = FiiStkOpt(str0,str1,str2,str3)
                fiiStkOpt.add(opt)
            } while(index++ != j0)
        }
        // Within each section, rows keep the order they had in the response.
        val fiiDiiEntity = Provisional(fiiCash,diiCash,fiiIdxFut,fiiIdxOpt,fiiStkFut,fiiStkOpt,presentDate)
        return fiiDiiEntity
    }
}
