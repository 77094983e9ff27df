/*
 * Turns the remote sign-up calls into Result<String> streams and fans them into one hot processor.
 * These calls cover sending and checking an OTP, checking a user ID, fetching the exchange list
 * and registering. Each request has a pair of methods: one returns the Flowable for callers that
 * subscribe themselves, and a fire-and-forget wrapper subscribes to it and forwards every item to
 * the shared processor. Listeners get results through subscribeRemoteRequestState, and items
 * emitted before they subscribe are lost.
 */
package com.tortanix.android.ui.billing

import com.android.rhine.base.repository.BaseRepositoryBoth
import com.tortanix.android.base.Result

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class RegistrationRepository(
    remoteDataSource: SignUpRemoteDataSource,
    localDataSource: SignUpLocalDataSource
) : BaseRepositoryBoth<SignUpRemoteDataSource, SignUpLocalDataSource>(remoteDataSource, localDataSource) {


    /**
     * Every wrapper feeds this one processor, so results of all request kinds arrive on a single
     * stream with no tag saying which request produced them. As a PublishProcessor it delivers
     * only to subscribers present at emission time.
     */
    private val mRemoteRequestStateProcessor = PublishProcessor.create<Result<String>>()
    fun subscribeRemoteRequestState(): Flowable<Result<String>> {
        return mRemoteRequestStateProcessor
    }

    /**
     * Nothing is returned to the caller; Result items, including any Loading or Failure the remote
     * source emits, go only to the processor.
     */
    fun generateOTP(mobileNo: String) {
        getOTP(mobileNo)
            .subscribe {
                mRemoteRequestStateProcessor.onNext(it)
            }

    }

    fun getOTP(mobileNo: String): Flowable<Result<String>> {

        // flatMap with Flowable.just re-emits each item unchanged, so the output matches the
        // remote stream item for item.
        return remoteDataSource.getOTP(mobileNo)
            .flatMap {
                Flowable.just(it)
            }

    }

    fun validateOTP(mobileNo: String, OTPString: String) {
        checkOTP(mobileNo, OTPString)
            .subscribe {
                mRemoteRequestStateProcessor.onNext(it)
            }
    }

    fun checkOTP(mobileNo: String, OTPString: String): Flowable<Result<String>> {

        return remoteDataSource.validateOTP(mobileNo,OTPString)
            .flatMap {
                Flowable.just(it)
            }

    }

    fun checkIdAvailability(userId: String) {
        checkUserID(userId)
            .subscribe {
                mRemoteRequestStateProcessor.onNext(it)
            }

    }

    fun checkUserID(userId: String): Flowable<Result<String>> {

        return remoteDataSource.checkUserID(userId)
            .flatMap {
                Flowable.just(it)
            }

    }

    /**
     * Takes no arguments; its items share the processor with OTP, ID-check and registration
     * results, so a listener must tell them apart by content.
     */
    fun getExchangeMaster() {
        getExchangeList()
            .subscribe {
                mRemoteRequestStateProcessor.onNext(it)
            }
    }

    fun getExchangeList(): Flowable<Result<String>> {

        return remoteDataSource.getExchanges()
            .flatMap {
                Flowable.just(it)
            }

    }

    /**
     * Forwards all fourteen values unchanged and in the same order to signUpUser, whose order must
     * in turn match the remote signUP call.
     */
    fun registerUser(
        userId: String, password: String, username: String,
        address: String, emailId: String, phoneNo: String,
        faxNo: String, privileges: String,
        productID: String, productName: String,
        subPeriod: String, price: Int,
        purchaseToken: String,
        nameValue: String
    ) {

        signUpUser(
            userId, password, username,
            address, emailId, phoneNo,
            faxNo, privileges,
            productID, productName,
            subPeriod, price,
            purchaseToken, nameValue
        ).subscribe {
            mRemoteRequestStateProcessor.onNext(it)
        }

    }

    fun signUpUser(
        userId: String, password: String, username: String,
        address: String, emailId: String, phoneNo: String,
        faxNo: String, privilages: String,
        productID: String, productName: String,
        subPeriod: String, price: Int,
        purchaseToken: String,
        nameValue: String
    ): Flowable<Result<String>> {

        return remoteDataSource.signUP(
            userId, password, username,
            address, emailId, phoneNo,
            faxNo, privilages,
            productID, productName,
            subPeriod, price,
            purchaseToken, nameValue
        ).flatMap {
            Flowable.just(it)
        }

    }

}
