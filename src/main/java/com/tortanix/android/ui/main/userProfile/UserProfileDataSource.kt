/*
 * Sends the user's contact details to profileService.userContactInfo as one pipe-delimited string
 * and turns the text reply into a UserContactInfo wrapped in Result. queryRss emits idle, then
 * loading, then success or failure, so errors arrive as a failure value instead of terminating
 * with an error.
 */
package com.tortanix.android.ui.main.userProfile

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.UserContactInfo
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

class UserProfileDataSource(
    private val serviceManager: ServiceManager
) : IRemoteDataSource {

    fun queryRss(emailId : String, mobileNo : String, operationCode : Int): Flowable<Result<UserContactInfo>> {
        return fetchRssNewsCategory(emailId, mobileNo, operationCode)
            .map { Result.success(it.toEntity()) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    private fun fetchRssNewsCategory(emailId : String, mobileNo : String, operationCode : Int): Flowable<String> {

        // Request payload: pipe-separated "tag=value" fields
        val result = ("67="+ AppConstants.strUserId + "|4=" + AppConstants.strSessionId) + "|1=" + mobileNo + "|2=" + emailId + "|3=" + operationCode

        return serviceManager.profileService.userContactInfo(result)
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    private fun String.toEntity() : UserContactInfo {
        // Uses the third pipe field. A reply with fewer pipe fields, fewer than four "~" parts or
        // a non-numeric second part throws, and onErrorReturn in queryRss turns that into a
        // failure.
        val str = this.split("|")[2]

            val rssNewsArray = str.split("~")

        return UserContactInfo(rssNewsArray[0], rssNewsArray[3], rssNewsArray[2], rssNewsArray[1].toInt())
    }

}
