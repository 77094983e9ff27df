/*
 * Wraps the registration service calls for OTP generation and checking, user ID checking, sign-up
 * and the exchange master list. Each request body is one string of key=value pairs joined by "|".
 * It is built with a StringBuilder and passed to one method of
 * serviceManager.registrationServices. The raw calls (generateOTP, checkOTP, userIDCheck,
 * userSignUp, getExchangeList) return a Flowable<String>. Each public wrapper maps that into
 * Result values, so callers get a stream of states instead of an error. Subscription happens on
 * the io scheduler, globalHandleError runs after a switch to ui, and items go on to downstream
 * code on io again.
 */
package com.tortanix.android.ui.billing

import com.android.rhine.base.repository.IRemoteDataSource
import com.android.rhine.util.RxSchedulers
import com.tortanix.android.base.Result
import com.tortanix.android.common.AppConstants
import com.tortanix.android.http.globalHandleError
import com.tortanix.android.http.service.ServiceManager

import io.reactivex.Flowable

/**
 * The service manager is the only dependency and no state is kept between calls, so the methods
 * can be called in any order.
 */
class SignUpRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource {

    fun getOTP(mobileNo: String): Flowable<Result<String>> {

        // startWith prepends, so the later startWith(idle) comes out first: subscribers see idle,
        // then loading, then success with the response text or failure with the error.
        // onErrorReturn turns an upstream error into a final failure item and completes, rather
        // than signalling onError.
        return generateOTP(mobileNo)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }


    fun generateOTP(mobileNo: String): Flowable<String> {

        val request: StringBuilder = StringBuilder()
        // For mobile number M the body reads 67=M|5= followed by AppConstants.iUnified. Values are
        // appended as given.
        request.append("67").append("=").append(mobileNo)
            .append("|").
                append("5").append("=").append(AppConstants.iUnified)

        // The upstream call subscribes on io. The first observeOn moves emissions to ui before
        // globalHandleError is applied, and the second observeOn hands them back to io for the
        // mapping done by callers.
        return serviceManager.registrationServices.generateOTP(request.toString())
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Gives the same idle, loading, then success or failure sequence as getOTP, here around
     * checkOTP.
     */
    fun validateOTP(mobileNo: String, OTPString: String): Flowable<Result<String>> {
        return checkOTP(mobileNo,OTPString)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())

    }

    fun checkOTP(mobileNo: String, OTPString: String): Flowable<String>{
        val request: StringBuilder = StringBuilder()
        // Extends the generateOTP body with a third pair, so for mobile M and code C it reads
        // 67=M|5=<iUnified>|6=C.
        request.append("67").append("=").append(mobileNo)
            .append("|")
            .append("5").append("=").append(AppConstants.iUnified)
            .append("|")
            .append("6").append("=").append(OTPString)

        return serviceManager.registrationServices.validateOTP(request.toString())
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    fun signUP(
        userId: String,
        password: String,
        username: String,
        address: String,
        emailId: String,
        phoneNo: String,
        faxNo: String,
        privilages: String,
        productID: String,
        productName: String,
        subPeriod: String,
        price: Int,
        purchaseToken: String,
        nameValue: String
    ): Flowable<Result<String>> {
        // Passes every argument unchanged and in the same order to userSignUp, then wraps the
        // result in the idle, loading, success or failure sequence.
        return userSignUp(
            userId,
            password,
            username,
            address,
            emailId,
            phoneNo,
            faxNo,
            privilages,
            productID,
            productName,
            subPeriod,
            price,
            purchaseToken,
            nameValue
        ).map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    private fun userSignUp(
        userId: String,
        password: String,
        username: String,
        address: String,
        emailId: String,
        phoneNo: String,
        faxNo: String,
        privilages: String,
        productID: String,
        productName: String,
        subPeriod: String,
        price: Int,
        purchaseToken: String,
        nameValue: String
    ): Flowable<String> {

        val request: StringBuilder = StringBuilder()
        // Keys run from 501 to 515 in a fixed order that differs from the parameter list: emailId
        // goes under 503, ahead of username under 505. price is appended as its decimal text.
        request.append("501").append("=").append(userId)
            .append("|").
                append("502").append("=").append(password)
            .append("|")
            .append("503").append("=").append(emailId)
            .append("|")
            .append("504").append("=").append(phoneNo)
            .append("|")
            .append("505").append("=").append(username)
            .append("|")
            .append("506").append("=").append(address)
            .append("|")
            .append("507").append("=").append(faxNo)
            .append("|")
            .append("508").append("=")
            .append("|")
            .append("509").append("=")
            .append(privilages).append("|")
            .append("510").append("=").append(productID)
            .append("|")
            .append("511").append("=").append(productName)
            .append("|")
            .append("512").append("=")
            .append(subPeriod).append("|")
            .append("513").append("=").append(price)
            .append("|")
            .append("514").append("=").append(purchaseToken)
            .append("|")
            .append("515").append("=")
            .append(nameValue)
        // Uses the same scheduler and error-handling chain as the OTP calls.
        return serviceManager.registrationServices.registerUser(request.toString())
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    fun checkUserID(userId: String): Flowable<Result<String>> {
        return userIDCheck(userId)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

    fun userIDCheck(userId: String): Flowable<String> {
        val request: StringBuilder = StringBuilder()
        // The user ID goes under key 67, the key the OTP calls use for the mobile number, as the
        // only pair: 67=<userId>.
        request.append("67").append("=")
            .append(userId)

        return serviceManager.registrationServices.checkUserID(request.toString())
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Sends no request body and returns the exchange master as a raw string.
     */
    fun getExchangeList(): Flowable<String> {
        return serviceManager.registrationServices.getExchangeMaster()
            .observeOn(RxSchedulers.ui)
            .compose(globalHandleError())
            .observeOn(RxSchedulers.io)
            .subscribeOn(RxSchedulers.io)
    }

    /**
     * Wraps getExchangeList in the idle, loading, success or failure sequence.
     */
    fun getExchanges(): Flowable<Result<String>> {
        return getExchangeList()
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .startWith(Result.loading())
            .startWith(Result.idle())
    }

}
