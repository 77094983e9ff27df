package com.tortanix.android.ui.main.scans

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.CurrencyData
import com.tortanix.android.entity.CurrencySubArray
import com.tortanix.android.entity.ForexCurrency
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.bean.ForexReportRequestModel
import io.reactivex.Flowable

/**
 * Remote source for the forex screen; each public call returns a stream of Result states rather
 * than raw responses.
 */
class ForexDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {
    var requestData = ""

    fun queryRepos(): Flowable<Result<ForexCurrency>> {
        // Request body is key=value pairs joined by "|", built from the current session values at
        // call time, not at construction.
        requestData = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|5=" + AppConstants.iUnified
        // Idle is emitted first, then loading, because each startWith prepends. Errors, including
        // parse failures in toEntity, become a failure Result, so subscribers never get onError.
        return fetchCurrencyData(requestData)
            .map { toEntity(it) }
            .map { value ->
                Result.success(value)
            }.onErrorReturn { throwable ->
                Result.failure(throwable!!)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchCurrencyData(requestData: String): Flowable<String> {
        return serviceManager.forexReportService
            .fetchForexCurrency(requestData, "https://www.forex.example/GetForexCurrency.aspx")
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    fun getFwdRateCalc(nType: Int,
        symbol: String,
    requestType: String): Flowable<Result<String>> {
        return fetchFwdCalcData(nType,symbol,requestType)
            .map { value ->
                Result.success(value)
            }.onErrorReturn { throwable ->
                Result.failure(throwable!!)
            }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchFwdCalcData(nType: Int,symbol: String,
                             requestType: String): Flowable<String> {
        return serviceManager.forexReportService
            .fetchForexFwdCalc(ForexReportRequestModel.generate(nType,symbol,requestType))
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Expects at least five "|" fields; field 4 holds two "#" groups, each a "$" list of "a~b"
     * pairs. For "id|x|y|z|USD~1$EUR~2#..." this gives id "id" and pairs (USD,1), (EUR,2). Too few
     * fields or a pair without "~" throws an index error.
     */
    private fun toEntity(scansString: String): ForexCurrency {

        val headerArray = scansString.split("|")

        val currency = headerArray[4].split("#")
        // Kotlin's split with a String is literal, so "$" is not treated as a regex anchor.
        val baseCurrency = currency[0].split("$")
        val targetCurrency = currency[1].split("$")
        val iDataId = headerArray[0].toString()

        var currencyData: ArrayList<CurrencyData> = ArrayList<CurrencyData>()
        var currencySubData: ArrayList<CurrencySubArray> = ArrayList<CurrencySubArray>()

        for (index in 0..baseCurrency.size - 1 step 1) {
            val data = baseCurrency[index].split("~")
            currencyData.add(
                CurrencyData(
                    data[0],
                    data[1]
                )
            )
        }
        for (index in 0..targetCurrency.size - 1 step 1) {
            val data = targetCurrency[index].split("~")
            currencySubData.add(
                CurrencySubArray(
                    data[0],
                    data[1]
                )
            )
        }

        return ForexCurrency(iDataId, currencyData, currencySubData)
    }
}
