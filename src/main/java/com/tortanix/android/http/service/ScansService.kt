package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ScansService {
    /**
     * Emits the reply body once; RxJava 2 streams never carry null items.
     */
    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: plain/text")
    fun fetchScansDetails(@Body scans: String, @Url url: String): Flowable<String>
}
