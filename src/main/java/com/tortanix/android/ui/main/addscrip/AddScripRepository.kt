/*
 * Sends symbol searches and add-scrip requests to the remote data source and republishes each
 * result on one of two PublishProcessors, one per kind of request. Callers subscribe first through
 * the two subscribe methods, then trigger SymbolLookup or addScrips. A PublishProcessor only
 * delivers to subscribers present at emission time, so any result emitted before someone
 * subscribes is lost.
 */
package com.tortanix.android.ui.main.addscrip

import com.android.rhine.base.repository.BaseRepositoryBoth
import com.tortanix.android.base.Result

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class AddScripRepository(remoteDataSource: ScripRemoteDataSource, localDataSource: ScripLocalDataSource) : BaseRepositoryBoth<ScripRemoteDataSource, ScripLocalDataSource>(remoteDataSource, localDataSource) {

    /**
     * Carries search results; this is the stream returned by subscribeRemoteRequestStockSearch.
     */
    private val mRemoteRequestStockSearch = PublishProcessor.create<Result<String>>()
    /**
     * Carries add-scrip results; this is the stream returned by subscribeRemoteRequestState.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<String>>()

    fun subscribeRemoteRequestStockSearch(): Flowable<Result<String>> {
        return mRemoteRequestStockSearch
    }

    fun subscribeRemoteRequestState(): Flowable<Result<String>> {
        return mRemoteRequestStateProcessor
    }


    fun SymbolLookup(nSegId: Int,
            nInstruId: Int,
            nContractType: Int,
            sInstrumentName: String,
            nPageNO: Int,
            sSymbol: String,
            sExpiryDate: String,
            sStrikePrice: String,
            sOptionType: String,
            sIntruType: String) {
        // The subscription is not kept. Every Result the data source emits, whether Loading,
        // Failure or Success, is pushed unchanged to the search processor.
        searchSymbol(nSegId, nInstruId, nContractType, sInstrumentName, nPageNO, sSymbol, sExpiryDate, sStrikePrice, sOptionType, sIntruType).subscribe { result ->
            mRemoteRequestStockSearch.onNext(result)
        }
    }

    fun searchSymbol(nSegId: Int,
            nInstruId: Int,
            nContractType: Int,
            sInstrumentName: String,
            nPageNO: Int,
            sSymbol: String,
            sExpiryDate: String,
            sStrikePrice: String,
            sOptionType: String,
            sIntruType: String): Flowable<Result<String>> {
        // The flatMap into Flowable.just passes each result through as it is.
        return remoteDataSource.queryProfiles(nSegId,
                nInstruId,
                nContractType,
                sInstrumentName,
                nPageNO,
                sSymbol,
                sExpiryDate,
                sStrikePrice,
                sOptionType,
                sIntruType)
                .flatMap { result -> Flowable.just(result) }
    }

    fun addScrips(nSegId: Int, nInstruId: Int, profileName: String, strAddScrips: String) {
        // Follows the same pattern as SymbolLookup, but the results go to the state processor.
        addProfileScrips(nSegId, nInstruId, profileName, strAddScrips).subscribe { result ->

            mRemoteRequestStateProcessor.onNext(result)
        }

    }

    fun addProfileScrips(nSegId: Int,
            nInstruId: Int,
            profileName: String,
            strAddScrips: String): Flowable<Result<String>> {
        return remoteDataSource.addScripToProfile(nSegId, nInstruId, profileName, strAddScrips)
                .flatMap { result -> Flowable.just(result) }
    }
}
