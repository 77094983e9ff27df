/*
 * Calls the scrip search and add-scrip endpoints and turns each reply into a stream of Result
 * states. Each public method prepends idle and loading states to its private request, maps each
 * reply body to success, and turns an error into a single failure item. As a result, subscribers
 * see states rather than an onError. The private requests run on the io scheduler and pass through
 * globalHandleError on the ui scheduler.
 */
package com.tortanix.android.ui.main.addscrip

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.bean.AddScripModel
import com.tortanix.android.http.service.bean.SymbolLookupModel

import io.reactivex.Flowable

class ScripRemoteDataSource(val serviceManager: ServiceManager) : IRemoteDataSource {


    fun queryProfiles(nSegId: Int, nInstruId: Int, nContractType: Int, sInstrumentName: String,
    nPageNO: Int, sSymbol: String, sExpiryDate: String, sStrikePrice: String, sOptionType: String,
    sIntruType: String) : Flowable<Result<String>> {

        // Because startWith prepends, the last call is emitted first. The order is therefore idle,
        // loading, then one success per reply or one final failure.
        return fetchScrips(nSegId, nInstruId, nContractType, sInstrumentName, nPageNO,
            sSymbol, sExpiryDate, sStrikePrice, sOptionType, sIntruType)
            .map { Result.success(it) }
            .onErrorReturn {
                Result.failure(it)
            }.startWith(Result.loading()).startWith(Result.idle())
    }

    fun addScripToProfile(nSegId: Int, nInstruId: Int, profile_name: String, profile_scrips: String) : Flowable<Result<String>> {

        return addScripsProfile(nSegId, nInstruId,profile_name, profile_scrips)
            .map { Result.success(it) }
            .onErrorReturn {
                Result.failure(it)
            }.startWith(Result.loading()).startWith(Result.idle())
    }


    private fun fetchScrips(
        nSegId: Int,
        nInstruId: Int,
        nContractType: Int,
        sInstrumentName: String,
        nPageNO: Int,
        sSymbol: String,
        sExpiryDate: String,
        sStrikePrice: String,
        sOptionType: String,
        sIntruType: String
    ): Flowable<String> {

        // subscribeOn(io) starts the request on io. The first observeOn moves replies to ui for
        // globalHandleError, and the second moves them back to io for callers.
        return serviceManager.addScripService.searchSymbol(SymbolLookupModel.generate(nSegId, nInstruId, nContractType, sInstrumentName,
            nPageNO, sSymbol, sExpiryDate, sStrikePrice, sOptionType, sIntruType))
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io).subscribeOn(RxSchedulers.io)
    }

    private fun addScripsProfile(nSegId: Int, nInstruId: Int, profile_name: String, profile_scrips: String): Flowable<String> {

        // The user id, session id and unified flag are read from AppConstants at call time. They
        // are sent with the same fixed "MARKETWATCH" type string that the local data source uses
        // for its default profile.
        return serviceManager.addScripService.addScrip(AddScripModel.generate(nSegId, nInstruId,
            AppConstants.strUserId, AppConstants.strSessionId, "MARKETWATCH", profile_name,
            AppConstants.iUnified.toString(), profile_scrips))
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io).subscribeOn(RxSchedulers.io)
    }

}
