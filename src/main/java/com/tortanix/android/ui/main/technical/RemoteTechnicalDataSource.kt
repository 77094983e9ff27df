/*
 * Fetches technical indicator data for the currently selected instrument and turns it into a
 * MarketWatchTechnical. queryRepos builds a pipe-separated request from the user, session and
 * instrument constants plus a day count. It sends the request through the technical service and
 * parses the reply with fimmdaEntity. The returned stream first reports idle and loading. It then
 * ends with either success or failure.
 */
package com.tortanix.android.ui.main.technical

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MarketWatchTechnical
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import io.reactivex.Flowable

//Description:This class is a Implemented RemoteDataSource.
//This will call the services and parse the response string into data class objects

class RemoteTechnicalDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {
    fun queryRepos(days: String): Flowable<Result<MarketWatchTechnical>> {
        // For days "5" the request becomes
        // "67=<user>|4=<session>|1=<segment>|29=<instrument>|45=<key>|5=5".
        var queryString= "67="+AppConstants.strUserId
        queryString+="|4="+AppConstants.strSessionId
        queryString+="|1="+AppConstants.objTagDataMD.iSegmentId
        queryString+="|29="+AppConstants.objTagDataMD.iInstrumentId
        queryString+="|45="+AppConstants.objTagDataMD.strKeyOfData
        queryString+="|5="+days

        return fetchReposByPageInternal(queryString)
            ?.map {
                Result.success(fimmdaEntity(it))
            }
            ?.onErrorReturn {
                Result.failure(it);
            }
            ?.startWith(Result.loading())
            ?.startWith(Result.idle())!!
    }

    private fun fetchReposByPageInternal(queryString: String): Flowable<String> {
        // Errors are handled on the UI scheduler, and the stream then moves back to io for
        // downstream work. The service call itself is subscribed on io.
        return serviceManager.technicalService
            .getTechnicalData(queryString)!!
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io).subscribeOn(RxSchedulers.io)
    }
    private fun fimmdaEntity(response: String): MarketWatchTechnical {
        var tempList = ArrayList<String>()
        var strActualResponse = response


        // Field 1 is "key=value", and a value of "0" means there is no data. Field 2 holds
        // '!'-separated sections, of which 1, 3, 5 and 7 are read, each split on '~'.
        val arrFinalResponses = strActualResponse.split("|")


        val strReport = arrFinalResponses[1].split("=")[1]
        
        var sma = ""
        var ema = ""
        var bolBands = ""
        var pp = ""
        var strMA2 = ""
        var typeMA2 = ""
        var l2 = ""
        var l1 = ""
        var r1 = ""
        var r2 = ""
        var dd5D = ""
        var dd10D = ""
        var dd15D = ""
        var dd20D = ""
        var dd5DE = ""
        var dd10DE = ""
        var dd15DE = ""
        var dd20DE = ""
        var s1 = ""
        var s2 = ""
        var s1E = ""
        var s2E = ""
        var r1E = ""
        var r2E = ""


        var minPoint = ""
        var maxPoint = ""

        var oepnOI = ""
        var oiCHG = ""

        var week52Low = ""
        var week52High = ""
        var strReturn = ""


        // With no data every value stays empty and only strReturn is set. With data, strReturn
        // stays empty.
        if (strReport != "0") {

            val strActual = arrFinalResponses[2].split("!")

            // Section 1 must have at least 11 items. A shorter section throws, and the reply
            // becomes a failure.
            val arrStrActual = strActual[1].split("~")
            sma = arrStrActual[0]
            ema = arrStrActual[1]
            bolBands = arrStrActual[2]
            pp = arrStrActual[3]
            strMA2 = arrStrActual[4]
            typeMA2 = arrStrActual[5]
            l1 = arrStrActual[6]
            l2 = arrStrActual[7]
            r1 = arrStrActual[8]
            r2 = arrStrActual[9]
            s1 = arrStrActual[10]

            val d53 = strActual[3].split("~")
            s2 = d53[0]
            dd5D = d53[1]
            dd10D = d53[2]
            dd15D = d53[3]
            dd20D = d53[4]
            // Item 5 joins two values with '$'. For example, "1.2$3.4" gives dd5DE "1.2" and
            // dd10DE "3.4".
            val dd5DSplit = d53[5].split("$")
            dd5DE = dd5DSplit[0]
            dd10DE = dd5DSplit[1]
            dd15DE = d53[6]
            dd20DE = d53[7]
            s1E = d53[8]
            s2E = d53[9]
            r1E = d53[10]

            // Section 5 starts with r2E, which continues the list begun in section 3.
            val d = strActual[5].split("~")
            r2E = d[0] //R2
            minPoint = d[1]
            maxPoint = d[2]
            oepnOI = d[3]
            oiCHG = d[4]


            val d1 = strActual[7].split("~")
            week52Low = d1[0]
            week52High = d1[1]


        } else {
            strReturn = "No Records Found"

        }

        // Arguments are positional, so this order decides which parameter gets each value. Note
        // that l1 is passed before l2.
        return MarketWatchTechnical(sma.toString(),ema.toString(),bolBands.toString(),pp.toString(),strMA2.toString(),typeMA2.toString(),l1.toString(),l2.toString(),r1.toString(),r2.toString(),s1.toString(),s2.toString(),
        dd5D.toString(),dd10D.toString(),dd15D.toString(),dd20D.toString(),dd5DE.toString(),dd10DE.toString(),dd15DE.toString(),dd20DE.toString(),s1E.toString(),s2E.toString(),r1E.toString(),r2E.toString(),
        minPoint.toString(),maxPoint.toString(),oepnOI.toString(),oiCHG.toString(),week52Low.toString(),week52High.toString(),strReturn.toString())
    }
}
