package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ScansService {
    /**
     * Both the Flowable and its items are nullable, so callers must check both.
     */
    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: plain/text")
    fun fetchScansDetails(@Body scans: String, @Url url: String): Flowable<String?>?
}
