package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MfrankingResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class MFRankingDataSource (
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    fun queryRepos(
        user_id: String,
        session_id: String,
        page_no: Int,
        scheme_code: String,
        scheme_type: String,
        period_type: String,
        operation_code: String,
        no_of_records: String
    ): Flowable<Result<List<MfrankingResponse>>> {
        /** Request fields
         *  Req 67 : User ID
         *  Req 4 : Session ID
         *  Req 39 : Page No
         *  Req 13 : Scheme Type
         *  Req 14 : Scheme Code
         *  Req 15 : Period Type
         *  Req 16 : Operation Code
         *  Req 17 : No of Records
         * */
        var data = ""
        // The request is key=value pairs joined by '|', with no '|' after the last pair, e.g.
        // "39=1|13=...|17=10".
        data += "67=${AppConstants.strUserId}|" //User ID
        data += "4=${AppConstants.strSessionId}|" //Session ID
        data += "39=${page_no}|" //Page No
        data += "13=${scheme_type}|" //Scheme Type Code
        data += "14=${scheme_code}|" //Scheme Code
        data += "15=${period_type}|"//Period Type
        data += "16=${operation_code}|"//Operation Code
        data += "17=${no_of_records}" //No of Records

        // Parsing runs inside map, so a malformed response becomes Result.failure rather than a
        // crash.
        return fetchMFRankingByPageInternal(data)
            .map {
                val entity = toEntity(it)
                Result.success(entity)
            }.onErrorReturn {
                Result.failure(it)
            }.startWith(Result.loading())
           .startWith(Result.idle())
    }

    /**
     * globalHandleError runs on the UI scheduler; later steps move back to io.
     */
    private fun fetchMFRankingByPageInternal(requestdata: String): Flowable<String> = serviceManager.mutualFund.fetchMutualFundRanking(requestdata)
        .observeOn(RxSchedulers.ui)
        .compose(globalHandleError()).observeOn(RxSchedulers.io).subscribeOn(RxSchedulers.io)

    /** The response is pipe-separated; its third field holds the records,
     *  separated by '$', each with its values separated by '~'.
     *  */
    private fun toEntity(mfrankingString: String): List<MfrankingResponse> {
        // Records sit in the third '|' field; a reply with fewer than three fields throws here.
        val list = mfrankingString.split("|")
        val mFRankingsItem = list[2].split("$")
        val temp = ArrayList<MfrankingResponse>()
        // A first record containing "No Records Found" gives an empty list. Each record needs at
        // least seven '~' values, and values 2 to 5 must parse as Double.
        if(!mFRankingsItem[0].contains("No Records Found")) for (i in mFRankingsItem.indices) {
            val mFRankingsData = mFRankingsItem[i].split("~")
            val model = mFRankingsData[0]
            val bse_code = "1"
            val nav = mFRankingsData[1].toDouble()
            val per1d= mFRankingsData[2].toDouble()
            val per1m= mFRankingsData[3].toDouble()
            val per3m= mFRankingsData[4].toDouble()
            val description= mFRankingsData[5]
            val is_sip= mFRankingsData[6]
            temp.add(MfrankingResponse(model,bse_code,nav,per1d, per1m,per3m,description,is_sip))
        }
        return temp.toList()
    }

}
