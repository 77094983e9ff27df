/*
 * Wraps the remote data source's portfolio fetch, update and profile-delete calls, and sends every
 * result into one shared PublishProcessor. Callers first subscribe through
 * subscribeRemoteRequestState, then call refreshPortfolioSource, getUpdatedData or
 * deletePMSPortfolio. Each of those subscribes to its remote Flowable and forwards each emitted
 * Result to the processor. A PublishProcessor does not replay, so a subscriber gets no results
 * emitted before it attached.
 */
package com.tortanix.android.ui.main.portfolio

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

import java.util.Hashtable

class PortfolioRepository
constructor(remote: RemoteBseDataSource) : BaseRepositoryRemote<RemoteBseDataSource>(remote) {

    private val mRemoteRequestStateProcessor: PublishProcessor<Result<Hashtable<String, String>>> = PublishProcessor.create()
    private val mDeleteRequestStateProcessor: PublishProcessor<Result<String>> = PublishProcessor.create()

    // All three request kinds arrive on this single stream, because the processor itself is
    // returned as the Flowable.
    fun subscribeRemoteRequestState(): Flowable<Result<Hashtable<String, String>>> {
        return mRemoteRequestStateProcessor
    }

    fun refreshPortfolioSource() {
        fetchPortfolioInfo().subscribe { result -> mRemoteRequestStateProcessor.onNext(result) }
    }

    fun getUpdatedData(segId: String, instId: String, key: String, quantity: String, price: String, pageName: String, profileName: String, profileId: Int) {
        fetchUpdatedPms(segId, instId, key, quantity, price, pageName, profileName, profileId)
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }

    fun deletePMSPortfolio(strUserId: String?, profileName: String, profileId: Int) {
        deletePMSProfile(strUserId, profileName, profileId)
            .subscribe { result ->
                mRemoteRequestStateProcessor.onNext(result)
            }
    }

    // The flatMap wraps each item in Flowable.just, so remote items pass through unchanged.
    private fun fetchPortfolioInfo() =
        remoteDataSource.portfolioFetchData().flatMap { Flowable.just(it) }

    private fun fetchUpdatedPms(
        segId: String,
        instId: String,
        key: String,
        quantity: String,
        price: String,
        pageName: String,
        profileName: String,
        profileId: Int
    ) = remoteDataSource.updatedPortfolioFetchData(
            segId,
            instId,
            key,
            quantity,
            price,
            pageName,
            profileName,
            profileId
        ).flatMap { Flowable.just(it) }

    // strUserId must be non-null here, because the !! throws NullPointerException otherwise.
    private fun deletePMSProfile(strUserId: String?, profileName: String, profileId: Int) =
        remoteDataSource.deleteProfile(
            strUserId!!,
            profileName,
            profileId
        ).flatMap { Flowable.just(it) }

}
