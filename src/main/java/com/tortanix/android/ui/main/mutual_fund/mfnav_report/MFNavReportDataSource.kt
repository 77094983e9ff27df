/*
 * Fetches the mutual fund NAV report. queryRepos packs the user and session ids from AppConstants
 * and the filter arguments into one "|"-separated string of key=value pairs and sends it through
 * the service manager. It then parses the text reply into MfnavResponse items. Callers get a
 * stream of Result values: idle, then loading, then one success or failure.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MfnavResponse
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class MFNavReportDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    fun queryRepos(SchmeCategoryCode: String,
                        ftCode: String,
                        count: String,
                        schmeTypeCode: String,
                        schemeName: String): Flowable<Result<List<MfnavResponse>>> {

        val RequestData = "67=" + AppConstants.strUserId + "|" +
                "4=" + AppConstants.strSessionId + "|" +
                "39=" + count + "|" +
                "13=" + SchmeCategoryCode + "|" +
                "14=" + ftCode + "|" +
                "15=" + schmeTypeCode + "|" +
                "16=" + schemeName

        // Each startWith puts its value ahead of the stream it is called on, so idle comes before
        // loading. Parse exceptions thrown in map become a failure through onErrorReturn.
        return fetchMFNavReportByPageInternal(RequestData)
                .map { mutual_fund ->
                    Result.success(mutual_fund.toEntity())
                }
                .onErrorReturn { Result.failure(it) }
                .startWith(Result.loading())
                .startWith(Result.idle())
    }

    /**
     * Subscribes on io, runs globalHandleError on the ui scheduler, then passes results back to
     * io.
     */
    private fun fetchMFNavReportByPageInternal(RequestData: String): Flowable<String> {
        return serviceManager.mutualFund
            .fetchMutualFundNavReport(RequestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun String.toEntity(): List<MfnavResponse> {
        val lstMFReport = this.split("|")
        // Field 4 holds the records separated by "$", and each record's fields are separated by
        // "~". Kotlin's split with a String argument matches the text literally, not as a regex.
        val key = lstMFReport[4].split("$")
        var lstMfReportRes = arrayListOf<MfnavResponse> ()
        // Field 1 has the form name=value; for example "x=25" gives "25", which is copied into
        // every item.
        var Record_Count = lstMFReport[1].split("=")[1]

        if (!key[0].contains("No Records Found")) {
            for (i in 0..key.size - 1) {
                val getnalue = key[i].split("~")
                // Each record needs at least eight "~" fields. A shorter record throws, and the
                // stream reports a failure.
                lstMfReportRes.add(
                    MfnavResponse(
                        getnalue[7],
                        getnalue[4],
                        getnalue[3],
                        getnalue[6],
                        getnalue[2],
                        getnalue[0],
                        getnalue[1],
                        getnalue[5],
                        Record_Count
                    )
                )
            }
        }
        return lstMfReportRes.toList()
    }
}
