package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Each call posts a prebuilt pipe string and emits the raw response string, which callers parse.
 */
interface BSENiftyService {
    @POST("Bse.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchBse(@Body body: String): Flowable<String>

    @POST("Nifty.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchNifty(@Body body: String): Flowable<String>
}
