/*
 * Fetches user contact info through UserProfileDataSource and republishes each result on one
 * shared stream. Callers should subscribe through subscribeRemoteRequestState before calling
 * getCategory, because a PublishProcessor replays nothing, so results emitted before subscribing
 * are lost.
 */
package com.tortanix.android.ui.main.userProfile

import com.android.rhine.base.repository.BaseRepositoryRemote
import com.tortanix.android.base.Result
import com.tortanix.android.entity.UserContactInfo
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class UserProfileRepository constructor(remote: UserProfileDataSource) :
    BaseRepositoryRemote<UserProfileDataSource>(remote) {


    /**
     * Serialized so that onNext calls coming from several fetches running at once do not overlap
     * on the processor.
     */
    private val mRemoteRequestStateProcessor: FlowableProcessor<Result<UserContactInfo>> =
        PublishProcessor.create<Result<UserContactInfo>>().toSerialized()

    fun subscribeRemoteRequestState(): Flowable<Result<UserContactInfo>> =
        mRemoteRequestStateProcessor


    fun getCategory(emailId: String, mobileNo: String, operationCode: Int) {

        fetchCategory(emailId, mobileNo, operationCode)
            .subscribe {
                mRemoteRequestStateProcessor.onNext(it)
            }
    }

    private fun fetchCategory(
        emailId: String,
        mobileNo: String,
        operationCode: Int
    ): Flowable<Result<UserContactInfo>> {


        // The flatMap into Flowable.just passes each item through unchanged.
        val flowable =

            remoteDataSource.queryRss(emailId, mobileNo, operationCode)


                .flatMap { Flowable.just(it) }

        return flowable
    }
}
