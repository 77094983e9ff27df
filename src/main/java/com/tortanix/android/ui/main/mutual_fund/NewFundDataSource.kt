/*
 * Fetches two mutual fund filter responses from the service and parses their delimited text into
 * ScreenerFilter and AumFilter. Each query builds a '|'-joined request holding the user and
 * session ids from AppConstants, runs the fetch on the io scheduler, and wraps the outcome as
 * Result values. Parsing errors thrown inside map also reach onErrorReturn, so a malformed
 * response arrives as Result.failure rather than ending the stream with an error.
 */
package com.tortanix.android.ui.main.mutual_fund

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.AumFilter
import com.tortanix.android.entity.ScreenerFilter
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

import java.util.HashMap

class NewFundDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {
    fun queryRepos(): Flowable<Result<ScreenerFilter>> {

        var tempReq  = "67=" + AppConstants.strUserId
        tempReq = "$tempReq|4="
        tempReq = tempReq + AppConstants.strSessionId

        val newFundRequest = tempReq + "|39=1"

        // startWith prepends, so the last call's value comes first: a subscriber sees idle, then
        // loading, then success or failure.
        return fetchAumByPageInternal(newFundRequest)
                .map { toEntity(it) }
                .map { Result.success(it) }
                .onErrorReturn { Result.failure(it) }
                .startWith(Result.loading())
                .startWith(Result.idle())

    }

    fun queryReposAUM(): Flowable<Result<AumFilter>> {

        var tempReq  = "67=" + AppConstants.strUserId
        tempReq = "$tempReq|4="
        tempReq = tempReq + AppConstants.strSessionId

        val newFundRequest = tempReq + "|39=1"

        return fetchAumByDate(newFundRequest)
                .map { toDateEntity(it) }
                .map { Result.success(it) }
                .onErrorReturn { Result.failure(it) }
                .startWith(Result.loading())
                .startWith(Result.idle())
    }

    /**
     * The hop to the ui scheduler makes globalHandleError run there; the later observeOn moves the
     * rest of the chain back to io.
     */
    private fun fetchAumByPageInternal(requestData: String): Flowable<String> =
            serviceManager.mutualFund
                    .fetchScreenerFilterdata(requestData)
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)

    private fun fetchAumByDate(requestData: String): Flowable<String> =
            serviceManager.mutualFund
                    .fetchAUMFilterData(requestData)
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)

    // Field 2 of the '|'-separated response holds '#'-separated groups of '$'-separated "key~value" pairs.
    private fun toEntity(newFundsString: String): ScreenerFilter {
        // Needs at least three '|' fields, three '#' groups and a '~' in every pair, or indexing
        // throws; a trailing '$' leaves an empty pair that also throws. Example:
        // "a|b|x~1$y~2#p~3#c~4" gives aum {x=1, y=2}, ldp {p=3} and cat {c=4}, and a repeated key
        // keeps its last value.
        var response = newFundsString.split("|")
        var htGroupData = response[2]
        var arlistGroupData = htGroupData.split("#")
        var ldpGroupData = (arlistGroupData[1].split("$"))
        var aumGroupData = (arlistGroupData[0].split("$"))
        var catGroupData = (arlistGroupData[2].split("$"))

        var ldpTempData = HashMap<String, String>()
        var aumTempData = HashMap<String, String>()
        var catTempData = HashMap<String, String>()

        for (ldp in ldpGroupData) {
            var tempLdp = ldp.split("~")
            ldpTempData[tempLdp[0]] = tempLdp[1]
        }

        for (aum in aumGroupData) {
            var tempAum = aum.split("~")
            aumTempData[tempAum[0]] = tempAum[1]
        }

        for (cat in catGroupData) {
            var tempCat = cat.split("~")
            catTempData[tempCat[0]] = tempCat[1]
        }
     // ScreenerFilter takes ldp, aum, cat in that order, while the groups arrive as aum, ldp, cat.
     return ScreenerFilter(ldpTempData,aumTempData,catTempData)
    }

    private fun toDateEntity(newFundsString: String): AumFilter {
        // Keeps every '#' group of field 2 as an unparsed string, in response order; field 2 must
        // exist or indexing throws.
        var response = newFundsString.split("|")
        var htGroupData = response[2]
        var arlistGroupData = htGroupData.split("#")
        var aumGroupData = arrayListOf<String>()
        for (aum in arlistGroupData) {
            aumGroupData.add(aum)
        }

        return AumFilter(aumGroupData)
    }
}
