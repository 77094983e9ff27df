/*
 * Declares the sign-up calls: the exchange master list, user-id checks, registration, and OTP
 * generation and validation. Each posts with fixed octet-stream headers and emits the raw reply
 * string.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RegistrationService {

    /**
     * Has no body parameter, so Retrofit sends this POST with an empty request body.
     */
    @POST("getExchangeMaster.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun getExchangeMaster(): Flowable<String>

    @POST("CheckUserID.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun checkUserID(@Body param: String): Flowable<String>

    @POST("UserRegistration.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun registerUser(@Body param: String): Flowable<String>

    /**
     * Like the other methods here, it takes param as a finished string; the caller decides its
     * format.
     */
    @POST("GenerateOTP.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun generateOTP(@Body param: String): Flowable<String>

    @POST("ValidateOTP.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun validateOTP(@Body param: String): Flowable<String>
}
