package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Each call posts a prebuilt pipe string and emits the raw response string, which callers parse.
 */
interface FiiDiiService {
    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchProvisionalData(@Body body: String, @Url url: String): Flowable<String>

    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchSebiData(@Body body: String, @Url url: String): Flowable<String>

    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchDetailData(@Body body: String, @Url url: String): Flowable<String>
}
