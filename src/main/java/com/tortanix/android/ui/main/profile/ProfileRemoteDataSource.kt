/*
 * Wraps the profile calls of the remote api (fetch, save, delete scrips, delete profile, set
 * default) as RxJava streams that report progress. Each public method calls a private builder that
 * sends one request through serviceManager.profileService and passes the reply through
 * globalHandleError. The public method then wraps each reply string in a Result and puts status
 * values in front of it. Callers only ever see Result values, because errors are turned into a
 * failure value rather than raised.
 */
package com.tortanix.android.ui.main.profile

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.http.service.bean.DeleteProfileRequestModel
import com.tortanix.android.http.service.bean.DeleteScripRequestModel
import com.tortanix.android.http.service.bean.ProfileRequestModel
import com.tortanix.android.http.service.bean.SaveProfileRequestModel

import io.reactivex.Flowable

/**
 * ProfileRemoteDataSource
 *
 * Coordinates profile data from the remote api.
 *
 * @param `serviceManager` [ServiceManager] provides access to the api services
 *
 */
final class ProfileRemoteDataSource(
        val serviceManager: ServiceManager
) : IRemoteDataSource {


    /**
     * Each later startWith goes in front of the earlier ones, so subscribers see idle, then
     * loading, then success values. If the call fails, they see one failure instead, and
     * onErrorReturn ends the stream there without passing the error on.
     */
    fun queryProfiles(maxLUT: Int): Flowable<Result<String>> = fetchProfiles(maxLUT)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .startWith(Result.loading()).startWith(Result.idle())


    /**
     * The first observeOn makes the globalHandleError operators run on the ui scheduler. The
     * second observeOn moves emissions back to io before the Result mapping sees them. subscribeOn
     * makes the request itself start on io.
     */
    private fun fetchProfiles(maxLUT: Int): Flowable<String> =
            serviceManager.profileService.fetchProfiles(ProfileRequestModel.generate(maxLUT))
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)


    /**
     * Follows the same idle, loading, then success or failure sequence as queryProfiles. The name
     * and the profile string are both passed through to the request model.
     */
    fun saveProfile(profileName: String, profileString: String): Flowable<Result<String>> = saveProfileData(profileName, profileString)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .startWith(Result.loading()).startWith(Result.idle())


    private fun saveProfileData(profileName: String, profileString: String): Flowable<String> =
            serviceManager.profileService.saveProfile(SaveProfileRequestModel.generate(profileName, profileString))
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)

    /**
     * The reqString is not checked here; it goes straight into the pipe-delimited request built by
     * deleteExpiredContracts.
     */
    fun deleteExpiredScrips(reqString: String): Flowable<Result<String>> = deleteExpiredContracts(reqString)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .startWith(Result.loading()).startWith(Result.idle())

    /**
     * Builds the request as pipe-separated key=value pairs. The user id, session id and iUnified
     * are read from AppConstants when this method is called, not when the stream is subscribed.
     * For example, reqString "A" ends the text with "|28=A|45=MARKETWATCH".
     */
    private fun deleteExpiredContracts(reqString: String): Flowable<String> =
            serviceManager.profileService.deleteExpiredScrips("67=${AppConstants.strUserId}|" + "4=${AppConstants.strSessionId}" + "|" + "5=${AppConstants.iUnified}" +
                    "|28=${reqString}" +
                    "|45=MARKETWATCH")
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)


    /**
     * All four ids are passed unchanged to DeleteScripRequestModel.generate, which builds the
     * request.
     */
    fun deleteScrip(segmentId: String, instrumentId: String, profileName: String, keyOfData: String): Flowable<Result<String>> = deleteScripRow(segmentId, instrumentId, profileName, keyOfData)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .startWith(Result.loading()).startWith(Result.idle())


    private fun deleteScripRow(segmentId: String, instrumentId: String, profileName: String, keyOfData: String): Flowable<String> =
            serviceManager.profileService.deleteScrip(DeleteScripRequestModel.generate(segmentId, instrumentId, profileName, keyOfData))
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)


    fun deleteProfile(profileId: Int): Flowable<Result<String>> = deleteUserProfile(profileId)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .startWith(Result.loading()).startWith(Result.idle())


    private fun deleteUserProfile(profileId: Int): Flowable<String> =
            serviceManager.profileService.deleteProfile(DeleteProfileRequestModel.generate(profileId))
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)


    /**
     * Shares the same Result wrapping as deleteProfile. It differs only in which service method is
     * called.
     */
    fun defaultProfile(profileId: Int): Flowable<Result<String>> = defaultUserProfile(profileId)
            .map { Result.success(it) }.onErrorReturn { Result.failure(it) }
            .startWith(Result.loading()).startWith(Result.idle())


    /**
     * Builds its request with DeleteProfileRequestModel, the same model deleteUserProfile uses. So
     * the profile id alone identifies the target for both the delete call and the default call.
     */
    private fun defaultUserProfile(profileId: Int): Flowable<String> =
            serviceManager.profileService.defaultProfile(DeleteProfileRequestModel.generate(profileId))
                    .observeOn(RxSchedulers.ui)
                    .compose(globalHandleError())
                    .observeOn(RxSchedulers.io)
                    .subscribeOn(RxSchedulers.io)

}
