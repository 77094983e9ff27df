/*
 * Builds pipe-separated "tag=value" request strings from the session values in AppConstants and
 * the call arguments, sends them through the portfolio service, and turns each pipe-separated
 * reply into a Hashtable wrapped in a Result. Each public stream emits idle, then loading, then
 * one success or Failure item. onErrorReturn turns any upstream error, including parsing errors
 * inside map, into a Failure item instead of an error signal. The transport helpers subscribe on
 * io, run globalHandleError on ui, then hand results back to io.
 */
package com.tortanix.android.ui.main.portfolio

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

import java.util.Hashtable

class RemoteBseDataSource constructor(private val serviceManager: ServiceManager) : IRemoteDataSource {
    fun portfolioFetchData(): Flowable<Result<Hashtable<String, String>>> {
        val requeststr = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|5=" + AppConstants.iUnified

        // startWith prepends, so the later startWith(idle) is emitted first, giving the order
        // idle, loading, then the result.
        return fetchPortfolioDataInternal(requeststr)
            .map { responseData -> Result.success(responseData(responseData)) as Result<Hashtable<String, String>> }
            .onErrorReturn { error -> Result.Failure(error) as Result<Hashtable<String, String>> }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    /**
     * The userId argument is not used. The user tag comes from AppConstants.strUserId.
     */
    fun deleteProfile(userId: String, profileName: String, profileID: Int): Flowable<Result<Hashtable<String, String>>> {
        val requestStr = "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|5=" + AppConstants.iUnified +
                "|46=" + profileName +
                "|47=" + profileID

        return deletePortfolio(requestStr)
            .map { profileName ->
                val responses : List<String> = profileName.split("|")
                val result = Hashtable<String, String>()
                // Only the third "|" field of the reply is kept, under "response". A reply with
                // fewer than three fields throws here, and onErrorReturn turns that into a
                // Failure.
                result.put("response",responses.get(2))
                Result.success(result)
            }
            .onErrorReturn { error -> Result.Failure(error) as Result<Hashtable<String, String>> }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun updatedPortfolioFetchData(
        segId: String,
        instId: String,
        key: String,
        quantity: String,
        price: String,
        pageName: String,
        profileName: String,
        profileId: Int
    ): Flowable<Result<Hashtable<String, String>>> {

        // The profileId Int is turned into text by string concatenation. Values containing "|" or
        // "=" are sent unescaped.
        val requestStr =
            "67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId + "|5=" + AppConstants.iUnified +
                    "|1=" + segId + "|29=" + instId + "|28=" + key +
                    "|2=" + quantity + "|3=" + price + "|45=" + pageName +
                    "|46=" + profileName + "|47=" + profileId

        return fetchUpdatedPortfolioDataInternal(requestStr)
            .map { responseData -> Result.success(responseData(responseData)) as Result<Hashtable<String, String>> }
            .onErrorReturn { error -> Result.Failure(error) as Result<Hashtable<String, String>> }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun fetchPortfolioDataInternal(
        requestData: String
    ): Flowable<String> {
        // The two observeOn hops make globalHandleError run on the ui scheduler while later
        // operators run on io.
        return serviceManager.portfolioService.fetchPortfolioData(requestData)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun fetchUpdatedPortfolioDataInternal(
        portfolioUpdatedRequest: String
    ): Flowable<String> {
        return serviceManager.portfolioService.fetchUpdatedPortfolioData(portfolioUpdatedRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    fun deletePortfolio(portfolioUpdatedRequest: String): Flowable<String> {
        return serviceManager.portfolioService.deletePMSProfile(portfolioUpdatedRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    // Fields from the fourth "|"-separated one on: the key is the part before "^" and "!", the value follows "!".
    private fun responseData(portfoiloData: String): Hashtable<String, String> {
        val hashtable = Hashtable<String, String>()
        val strArray = portfoiloData.split("|")


        // The first three fields are skipped. A reply with four or fewer fields yields an empty
        // table, because "|" splits always give at least one element.
        for (i in 3..(strArray.size - 1)) {

            // For the field "X^y!5" the key is "X" and the value is "5". A field without "!"
            // throws and becomes a Failure. A repeated key keeps the later value.
            hashtable[strArray[i].split("^")[0].split("!")[0]] = strArray[i].split("!")[1]
        }
        return hashtable
    }
}
