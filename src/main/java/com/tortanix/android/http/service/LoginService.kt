package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Each call posts a prebuilt pipe string and emits the raw response string, which callers parse.
 */
interface LoginService {
    @POST("Authorizations.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun authorizations(@Body body: String): Flowable<String>
}
