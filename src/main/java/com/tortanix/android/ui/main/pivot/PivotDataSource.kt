/*
 * Fetches pivot data for the instrument currently held in AppConstants and turns the reply into a
 * PivotResponse wrapped in Result states. queryRepos builds the pipe-delimited request,
 * fetchAumByPageInternal sends it through the pivot service on the io scheduler, and toEntity
 * parses the text reply into 21 grid cells plus five price fields. Subscribers see idle, then
 * loading, then either one success or one failure.
 */
package com.tortanix.android.ui.main.pivot

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.PivotResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class PivotDataSource constructor(private val serviceManager: ServiceManager) : IRemoteDataSource {

    /**
     * The emission order is idle, loading, then the mapped result, because each startWith puts its
     * item ahead of whatever is already at the front. A network or parse error becomes
     * Result.failure through onErrorReturn, which also ends the stream.
     */
    fun queryRepos(): Flowable<Result<PivotResponse>> {
        // The request is tag=value pairs joined by '|', in the shape
        // 67=user|4=session|1=segment|29=instrument|45=key, with every value read from
        // AppConstants at call time.
        val sb =
            StringBuilder()
        sb.append("67=").append(AppConstants.strUserId)
        sb.append("|4=").append(AppConstants.strSessionId)
        sb.append("|1=").append(AppConstants.objTagDataMD.iSegmentId)
        sb.append("|29=").append(AppConstants.objTagDataMD.iInstrumentId)
        sb.append("|45=").append(AppConstants.objTagDataMD.strKeyOfData)
        return fetchAumByPageInternal(sb.toString())
            .map { Result.success(toEntity(it)) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchAumByPageInternal(requestData: String): Flowable<String> {
        // globalHandleError is composed after observeOn(ui), so its operators run on the main
        // thread. The stream then moves back to io, so the map into toEntity runs off the main
        // thread.
        return serviceManager.pivotService.fetchPivotData(requestData).observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun toEntity(newFundsString: String): PivotResponse {
        val fundNewsList: List<String>
        var col1_R1: String = ""
        var col2_R1: String = ""
        var col3_R1: String = ""
        var col1_R2: String = ""
        var col2_R2: String = ""
        var col3_R2: String = ""
        var col1_R3: String = ""
        var col2_R3: String = ""
        var col3_R3: String = ""
        var col1_PP: String = ""
        var col2_PP: String = ""
        var col3_PP: String = ""
        var col1_S1: String = ""
        var col2_S1: String = ""
        var col3_S1: String = ""
        var col1_S2: String = ""
        var col2_S2: String = ""
        var col3_S2: String = ""
        var col1_S3: String = ""
        var col2_S3: String = ""
        var col3_S3: String = ""
        var ltp_value = ""
        var open_value = ""
        var ph_value = ""
        var pc_value = ""
        var pl_value = ""
        val pivotResponse: String = newFundsString
        // Only the second '|' section is parsed. A reply with no '|' throws here, and because this
        // runs inside map, onErrorReturn turns that exception into a failure.
        val messages = pivotResponse.split("|").toTypedArray()
        val newsDate1: String = messages[1]
        fundNewsList = newsDate1.split("~")
        // The server sends the fields in a fixed order that differs from the grid layout
        if (fundNewsList.size > 1) {
            col1_R1 = fundNewsList[6]
            col2_R1 = fundNewsList[4]
            col3_R1 = fundNewsList[2]
            col1_R2 = fundNewsList[0]
            col2_R2 = fundNewsList[1]
            col3_R2 = fundNewsList[3]
            col1_R3 = fundNewsList[5]
            col2_R3 = fundNewsList[13]
            col3_R3 = fundNewsList[11]
            col1_PP = fundNewsList[9]
            col2_PP = fundNewsList[7]
            col3_PP = fundNewsList[8]
            col1_S1 = fundNewsList[10]
            col2_S1 = fundNewsList[12]
            col3_S1 = fundNewsList[20]
            col1_S2 = fundNewsList[18]
            col2_S2 = fundNewsList[16]
            col3_S2 = fundNewsList[14]
            col1_S3 = fundNewsList[15]
            col2_S3 = fundNewsList[17]
            col3_S3 = fundNewsList[19]
            ltp_value = fundNewsList[25]
            open_value = fundNewsList[22]
            ph_value = fundNewsList[24]
            pc_value = fundNewsList[21]
            pl_value = fundNewsList[23]

        }
        // Arguments are positional: column 1 from R3 down to S3, then column 2, then column 3,
        // then LTP, PH, PC, Open and PL. PH comes before Open here, unlike the order of the
        // assignments above.
        return PivotResponse(
            col1_R3,
            col1_R2,
            col1_R1,
            col1_PP,
            col1_S1,
            col1_S2,
            col1_S3,
            col2_R3,
            col2_R2,
            col2_R1,
            col2_PP,
            col2_S1,
            col2_S2,
            col2_S3,
            col3_R3,
            col3_R2,
            col3_R1,
            col3_PP,
            col3_S1,
            col3_S2,
            col3_S3,
            ltp_value,
            ph_value,
            pc_value,
            open_value,
            pl_value,
        )
    }

}
