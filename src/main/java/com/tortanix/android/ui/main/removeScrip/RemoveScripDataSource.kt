/*
 * Sends two remote requests, a remove-scrip request and a default-profile request, and turns each
 * reply into a stream of Result values. The public methods map replies into Result. Each later
 * startWith is placed in front of the earlier one, so idle comes first and loading second. The
 * private helpers subscribe on io and pass replies through globalHandleError on ui before
 * switching back to io.
 */
package com.tortanix.android.ui.main.removeScrip

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.bean.DeleteProfileRequestModel
import io.reactivex.Flowable

/**
 * queryRepos reads the user id, session id and unified flag from AppConstants when it is called,
 * so these values must be set first.
 */
class RemoveScripDataSource(private val serviceManager: ServiceManager)
    : IRemoteDataSource {
    // Request is a single pipe-separated list of tag=value pairs
    fun queryRepos(
        KeyOfData: String, instId: Int, account: Int, profileName: String
    ): Flowable<Result<String>>
            = fetchNewsByPageInternal("67=" + AppConstants.strUserId + "|4=" + AppConstants.strSessionId +
        "|83=$profileName" + "|5=${AppConstants.iUnified}" + "|1=${account}" +
        "|29=${instId}" + "|45=MARKETWATCH" + "|28=${KeyOfData}")
        .map { Result.success(it) }
        .onErrorReturn { Result.failure(it) }
        .startWith(Result.loading())
        .startWith(Result.idle())

    /**
     * Switching back to io after globalHandleError keeps the downstream map and Result wrapping
     * off the ui thread.
     */
    private fun fetchNewsByPageInternal(newsRequest: String): Flowable<String> =
        serviceManager.newsService.removeScrip(newsRequest)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)

    /**
     * Subscribers see idle, then loading, then success(body) or failure(error). An error becomes a
     * failure value rather than ending the stream with an error signal.
     */
    fun defaultProfile(profileId: Int): Flowable<Result<String>>
        = defaultUserProfile(profileId)
        .map { Result.success(it) }
        .onErrorReturn { Result.failure(it) }
        .startWith(Result.loading())
        .startWith(Result.idle())

    /**
     * The request body is built only from profileId.
     */
    private fun defaultUserProfile(profileId: Int): Flowable<String>
            = serviceManager.profileService.defaultProfile(
        DeleteProfileRequestModel.generate(profileId)
    )
        .observeOn(RxSchedulers.ui)
        .compose(globalHandleError())
        .observeOn(RxSchedulers.io)
        .subscribeOn(RxSchedulers.io)
}
