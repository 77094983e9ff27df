/*
 * Fetches one page of fund rows from the mutual fund service and turns the reply into DSPResponse
 * objects. queryRepos builds a pipe-separated request from session constants and filters.
 * fetchAumByPageInternal runs the call on io with the shared error handling, and toEntity parses
 * the reply. The Flowable emits idle, then loading, then one success or failure Result.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.DSPResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class DSPDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource{



    fun queryRepos(
        pageNo: String,schemeCategoryCode: String,ftCode:String,  schemeTypeCode: String,orderBy: String,
            schmeSubCategoryCode: String
       ): Flowable<Result<List<DSPResponse>>>{


        // Pipe-separated tag=value request
        val sb = StringBuilder()
        // For user U, session S, page 2 and filter codes A, B, C, D, E, the request reads
        // 67=U|4=S|39=2|13=A|14=B|15=C|16=D|17=|18=E.
        sb.append("67=${AppConstants.strUserId}")
        sb.append("|4=${AppConstants.strSessionId}")
        sb.append("|39=$pageNo")
        sb.append("|13=$schemeCategoryCode")
        sb.append("|14=$ftCode")
        sb.append("|15=$schemeTypeCode")
        sb.append("|16=$orderBy")
        // Tag 17 is always sent with an empty value, between tags 16 and 18.
        sb.append("|17=")
        sb.append("|18=${schmeSubCategoryCode}")



    val remoteSource = fetchAumByPageInternal( sb.toString()).map {
        Result.success(toEntity(it))
    }.onErrorReturn {
        Result.failure(it)
    }.startWith(Result.loading()).startWith(Result.idle<List<DSPResponse>>())

    return remoteSource
}

    private fun fetchAumByPageInternal(
            requestData: String
    ): Flowable<String> {
        // The shared error handling runs after the switch to the ui scheduler. Work then moves
        // back to io for the mapping that queryRepos adds.
        return serviceManager.mutualFund
                .fetchDSPDetails(requestData)
                .observeOn(RxSchedulers.ui)
                .compose(globalHandleError())
                .observeOn(RxSchedulers.io)
                .subscribeOn(RxSchedulers.io)

    }


    private fun toEntity(
            aumString: String
    ): List<DSPResponse> {


        // The reply needs at least five '|' fields, or the indexing below throws and queryRepos
        // emits a failure.
        val splitString=aumString.split("|")

        // Field 4 holds '$'-separated records, field 1 holds the scheme code
        val splitData=splitString[4].split("$")
        val businessItems = mutableListOf<DSPResponse>()
        // The scheme code is the text after the first '=' in field 1, so "x=ABC" gives ABC. It is
        // copied into every record.
        val schemeCode=splitString[1].split("=")[1]
        // An empty field 4 still gives one empty record, whose field reads throw, so the call ends
        // as a failure Result.
        for(i in  0..splitData.size-1) {
            // Each '~' record needs at least 30 fields, up to index 29. Indexes 0 and 2 are not
            // read.
            val data=splitData[i].split("~")
            businessItems.add(
           DSPResponse(schemeCode, data!![1], data!![3], data!![4],data!![5],data!![6],
                    data!![7],data!![8],data!![9], data!![10],data!![11],data!![12],data!![13]
           ,data!![14],data!![15],data!![16],data!![17],data!![18],data!![19],data!![20],data!![21], data!![22]
                    ,data!![23],data!![24],data!![25],data!![26],data!![27],data!![28], data!![29]
           )
        )

        }

        return businessItems.toList()
    }
}
